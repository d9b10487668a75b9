/*
 * Supplies an archive entry's content from a file on disk. openStream ignores the entry and opens
 * a new FileInputStream on the file at each call, and the caller must close that stream, since
 * close here does nothing.
 */
package net.zenderen.applications.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * For adding files to an archive.
 */
public class FileEntrySource implements EntrySource {
	private File file;
	
	public FileEntrySource(File file) {
		this.file = file;
	}
	
	public InputStream openStream(ArchiveEntry ae) throws IOException, FileNotFoundException {
		return new FileInputStream(file);
	}
	
	public void close() throws IOException {
	}
}
