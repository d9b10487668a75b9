package net.zenderen.archive.bzip2;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Decompresses a bzip2 stream, starting at its "BZh" signature (commons-compress does the work).
 */
public class Bzip2InputStream extends BZip2CompressorInputStream {

	public Bzip2InputStream(InputStream in) throws IOException {
		// Streams joined one after another, as parallel bzip2 tools write them, are read through.
		super(in, true);
	}
}
