package net.zenderen.archive.tar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import net.zenderen.applications.zip.ArchiveEntry;
import net.zenderen.applications.zip.EntrySource;
import net.zenderen.zip.stream.BoundedFileStream;

/**
 * Entry source for an uncompressed tar file: an entry's index is the offset of its data, which
 * is stored uncompressed for getSize() bytes.
 */
public class TarFileSource implements EntrySource {
	/**
	 * Every stream shares this file, so only one entry can be read at a time.
	 */
	private RandomAccessFile file;

	public TarFileSource(File file) throws FileNotFoundException {
		this.file = new RandomAccessFile(file, "r");
	}

	public InputStream openStream(ArchiveEntry entry) throws IOException {
		file.seek(entry.getIndex());
		BoundedFileStream stream = new BoundedFileStream();
		stream.setSource(file, entry.getSize());
		return stream;
	}

	public void close() throws IOException {
		file.close();
	}
}
