package net.zenderen.archive.bzip2;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Compresses into a bzip2 stream, which starts with "BZh" (commons-compress does the work).
 * close() finishes the stream and closes the one under it.
 */
public class BZip2OutputStream extends BZip2CompressorOutputStream {

	/**
	 * @param blockSize 1 to 9, the block size in units of 100k
	 */
	public BZip2OutputStream(OutputStream out, int blockSize) throws IOException {
		super(out, blockSize);
	}
}
