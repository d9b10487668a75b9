package net.zenderen.archive.tar;

import java.io.OutputStream;

import net.zenderen.charset.TextCodec;

/**
 * The tar writer an archive is saved with, over the file itself or over a gzip or bzip2 stream.
 */
public class TarWriter extends TarOutputStream {

	public TarWriter(OutputStream out, TextCodec codec) {
		super(out, codec);
	}
}
