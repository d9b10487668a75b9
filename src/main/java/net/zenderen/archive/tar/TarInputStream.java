package net.zenderen.archive.tar;

import java.io.IOException;
import java.io.InputStream;

import net.zenderen.charset.TextCodec;
import net.zenderen.tar.TarException;
import net.zenderen.tar.TarOctal;

/**
 * Reads the headers of a ustar stream one after another. The entry data is skipped; each entry
 * keeps the offset of its data, so it can be read later from the file (see TarFileSource).
 */
public class TarInputStream {
	private InputStream in;
	private TextCodec codec;
	private byte[] header = new byte[512];
	/** bytes read or skipped so far, which is where the next block starts */
	private long position;
	/** data and padding of the last entry, still to be skipped */
	private long skip;

	public TarInputStream(InputStream in, TextCodec codec) {
		this.in = in;
		this.codec = codec;
	}

	/**
	 * Reads the next header, after skipping the data of the one before.
	 * @return the entry, or null at a zero block or at the end of the file
	 * @throws TarException on a cut off header or a bad checksum
	 */
	public TarEntry getNextEntry() throws IOException {
		skipBytes(skip);
		skip = 0;

		int length = readBlock();
		if (length == 0) {
			return null;
		}
		if (length < header.length) {
			throw new TarException("tar header cut off at " + (position - length));
		}
		// The archive ends with two zero blocks; nothing after the first one is read.
		if (isZeroBlock()) {
			return null;
		}
		if (TarOctal.parseOctal(header, 148, 8) != TarOutputStream.checksum(header)) {
			throw new TarException("bad tar header checksum at " + (position - length));
		}

		String name = TarOctal.readString(header, 0, 100, codec);
		// Only a POSIX header has the prefix field; older formats keep other data there.
		if (isPosix()) {
			String prefix = TarOctal.readString(header, 345, 155, codec);
			if (prefix.length() > 0) {
				name = prefix + "/" + name;
			}
		}

		TarEntry entry = new TarEntry(name);
		entry.type = (char) header[156];
		entry.setSize(TarOctal.parseOctal(header, 124, 12));
		entry.setModifiedTime(TarOctal.parseOctal(header, 136, 12) * 1000);
		entry.offset = position;

		// The data is padded to whole blocks.
		skip = (entry.getSize() + 511) / 512 * 512;
		return entry;
	}

	public void close() throws IOException {
		in.close();
	}

	/**
	 * Fills the header buffer, unless the stream ends first.
	 * @return the number of bytes read
	 */
	private int readBlock() throws IOException {
		int total = 0;
		int count = in.read(header, 0, header.length);
		while (count > 0) {
			total += count;
			count = in.read(header, total, header.length - total);
		}
		position += total;
		return total;
	}

	private void skipBytes(long count) throws IOException {
		while (count > 0) {
			long skipped = in.skip(count);
			if (skipped <= 0) {
				// skip may give 0 before the end, so one byte is read to tell the two apart
				if (in.read() == -1) {
					return;
				}
				skipped = 1;
			}
			count -= skipped;
			position += skipped;
		}
	}

	private boolean isZeroBlock() {
		for (int i = 0; i < header.length; i++) {
			if (header[i] != 0) {
				return false;
			}
		}
		return true;
	}

	private boolean isPosix() {
		for (int i = 0; i < 6; i++) {
			if (header[257 + i] != TarOutputStream.MAGIC[i]) {
				return false;
			}
		}
		return true;
	}
}
