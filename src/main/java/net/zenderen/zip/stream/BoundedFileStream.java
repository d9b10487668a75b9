package net.zenderen.zip.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Stream reading data from a {@link java.io.RandomAccessFile} over a given length.
 */
public class BoundedFileStream extends InputStream {
	private RandomAccessFile file;
	private long remaining;
	
    /**
     * Sets the underlying file handle and length for io.
     */
	public void setSource(RandomAccessFile rafile, long length) throws IOException {
		file = rafile;
		remaining = length;
	}
	
    /**
     * Reads a byte of data from this input stream.
     */
	public int read() throws IOException {
		byte local[] = new byte[1];
		int n = read(local, 0, 1);
		return n == -1 ? -1 : local[0] & 0xff;
	}

	/**
	 * Reads up to len bytes of data from this input stream into an array of
	 * bytes.
	 */
	public int read(byte buffer[], int offset, int length) throws IOException {
		if (remaining <= 0) {
			// end of stream reached
			return -1;
		} else {
			// The cast cannot overflow, since it is reached only when remaining is below an int
			// length. A short read from the file is returned as is, and only the bytes actually
			// read are deducted.
			if (length > remaining)
				length = (int) remaining;
			int read = file.read(buffer, offset, length);
			if (read != -1)
				remaining -= read;
			return read;
		}
	}
}
