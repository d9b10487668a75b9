package net.zenderen.applications.zip;

import java.io.IOException;

import net.zenderen.charset.CharByteCodec;
import net.zenderen.charset.Cp437Codec;
import net.zenderen.charset.TextCodec;
import net.zenderen.charset.Utf8Codec;

/**
 * Maps preference indices to the text codecs used for entry names, one method per archive kind.
 */
public class EncoderFactory {
	private Prefs prefs;
	
	public EncoderFactory(Prefs prefs) {
		this.prefs = prefs;
	}
	
	/**
	 * Create a new instance of the system specific text codec
	 * @return the newly allocated codec
	 * @exception IOException an unsupported encoding was selected
	 */
	public TextCodec createZipEncoder() throws IOException {
		// Each method reads a different Prefs field and orders the codecs differently, so index 0
		// means Cp437 here but UTF-8 in createJarEncoder. Every call returns a new codec.
		if (prefs.tabIndex == 0) {
			return new Cp437Codec();
		} else if (prefs.tabIndex == 1) {
			return new CharByteCodec();
		} else if (prefs.tabIndex == 2) {
			return new Utf8Codec();
		} else {
			throw new IOException("Unsupported Encoding");
		}
	}
	
	/**
	 * Create a new instance of the system specific text codec
	 * @return the newly allocated codec
	 * @exception IOException an unsupported encoding was selected
	 */
	public TextCodec createJarEncoder() throws IOException {
		if (prefs.dividerPosition == 0) {
			return new Utf8Codec();
		} else if (prefs.dividerPosition == 1) {
			return new Cp437Codec();
		} else if (prefs.dividerPosition == 2) {
			return new CharByteCodec();
		} else {
			throw new IOException("Unsupported Encoding");
		}
	}
	
	/**
	 * Create a new instance of the system specific text codec
	 * @return the newly allocated codec
	 * @exception IOException an unsupported encoding was selected
	 */
	public TextCodec createTarEncoder() throws IOException {
		// ArchiveLoader uses this codec for tar entry names. The tar list has two choices, so a
		// value of 2 or more throws.
		if (prefs.sortColumn == 0) {
			return new CharByteCodec();
		} else if (prefs.sortColumn == 1) {
			return new Utf8Codec();
		} else {
			throw new IOException("Unsupported Encoding");
		}
	}
	
	/**
	 * Create a new instance of the system specific text codec
	 * @return the newly allocated codec
	 * @exception IOException an unsupported encoding was selected
	 */
	public TextCodec createGzipEncoder() throws IOException {
		// Only two choices exist here, so a value of 2 or more throws.
		if (prefs.sortDirection == 0) {
			return new CharByteCodec();
		} else if (prefs.sortDirection == 1) {
			return new Utf8Codec();
		} else {
			throw new IOException("Unsupported Encoding");
		}
	}
}
