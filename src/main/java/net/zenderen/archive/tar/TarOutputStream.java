package net.zenderen.archive.tar;

import java.io.IOException;
import java.io.OutputStream;

import net.zenderen.charset.TextCodec;
import net.zenderen.tar.TarException;
import net.zenderen.tar.TarOctal;

/**
 * Writes a POSIX ustar archive: a 512-byte header for each entry, its data padded to whole
 * blocks, and two zero blocks at the end. Names are encoded with the given codec.
 */
public class TarOutputStream extends OutputStream {
	/** POSIX magic "ustar" with its nul, and version "00" */
	static final byte[] MAGIC = { 'u', 's', 't', 'a', 'r', 0, '0', '0' };

	private OutputStream out;
	private TextCodec codec;
	/** size given in the header of the current entry */
	private long size;
	/** data bytes written for the current entry */
	private long written;

	public TarOutputStream(OutputStream out, TextCodec codec) {
		this.out = out;
		this.codec = codec;
	}

	/**
	 * Sum of the header bytes, with the checksum field itself counted as eight spaces.
	 */
	static long checksum(byte[] header) {
		long sum = 0;
		for (int i = 0; i < header.length; i++) {
			sum += (i >= 148 && i < 156) ? ' ' : (header[i] & 0xff);
		}
		return sum;
	}

	/**
	 * Writes the header of an entry; the size must be set, and exactly that many bytes must be
	 * written before closeEntry. A name ending in '/' makes a folder.
	 */
	public void putNextEntry(TarEntry entry) throws IOException {
		byte[] header = new byte[512];
		boolean directory = entry.isDirectory();

		writeName(entry.getName(), header);
		TarOctal.writeOctal(directory ? 0755 : 0644, header, 100, 8);
		TarOctal.writeOctal(0, header, 108, 8);
		TarOctal.writeOctal(0, header, 116, 8);
		TarOctal.writeOctalCopy(entry.getSize(), header, 124, 12);
		TarOctal.writeOctalCopy(entry.getModifiedDate().getTime() / 1000, header, 136, 12);
		header[156] = (byte) (directory ? '5' : '0');
		System.arraycopy(MAGIC, 0, header, 257, MAGIC.length);
		TarOctal.writeOctalNul(checksum(header), header, 148, 8);

		out.write(header);
		size = entry.getSize();
		written = 0;
	}

	public void write(int b) throws IOException {
		out.write(b);
		written++;
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		written += len;
	}

	/**
	 * Pads the entry's data to a whole block.
	 * @throws TarException if the data written does not match the size in the header
	 */
	public void closeEntry() throws IOException {
		if (written != size) {
			throw new TarException("bad write: " + written + " bytes for an entry of " + size);
		}
		out.write(new byte[(int) ((512 - size % 512) % 512)]);
	}

	/**
	 * Writes the two zero blocks that end the archive and closes the stream under it, so a gzip
	 * or bzip2 stream there finishes too.
	 */
	public void close() throws IOException {
		out.write(new byte[1024]);
		out.close();
	}

	/**
	 * A name of more than 100 bytes is split at a '/': the folders go into the 155-byte prefix
	 * field and the rest into the name field.
	 */
	private void writeName(String name, byte[] header) throws IOException {
		if (codec.encode(name).length > 100) {
			int split = name.indexOf('/');
			while (split >= 0 && codec.encode(name.substring(split + 1)).length > 100) {
				split = name.indexOf('/', split + 1);
			}
			if (split < 0 || split == name.length() - 1 || codec.encode(name.substring(0, split)).length > 155) {
				throw new TarException("name too long for a tar header: " + name);
			}
			TarOctal.writeString(name.substring(0, split), header, 345, 155, codec);
			name = name.substring(split + 1);
		}
		TarOctal.writeString(name, header, 0, 100, codec);
	}
}
