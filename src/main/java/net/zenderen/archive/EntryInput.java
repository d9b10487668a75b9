package net.zenderen.archive;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read through it from the stream under it, for progress reports.
 */
public class EntryInput extends FilterInputStream {
	private int bytesRead;

	public EntryInput(InputStream in) {
		super(in);
	}

	public int read() throws IOException {
		int b = in.read();
		if (b >= 0) bytesRead++;
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		if (n > 0) bytesRead += n;
		return n;
	}

	public long skip(long n) throws IOException {
		long skipped = in.skip(n);
		bytesRead += (int) skipped;
		return skipped;
	}

	public int getBytesRead() {
		return bytesRead;
	}
}
