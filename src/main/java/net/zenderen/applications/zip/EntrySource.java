package net.zenderen.applications.zip;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.zenderen.archive.ArchiveException;

/**
 * Interface for archive entry input stream suppliers
 */
public interface EntrySource {
	/**
	 * Open entry input stream
	 * @param entry archive entry
	 * @return input stream
	 * @throws IOException on I/O error
	 */
	public InputStream openStream(ArchiveEntry entry) throws IOException, FileNotFoundException, ArchiveException;

	/**
	 * Close and clean up archive entry source
	 * @throws IOException on close failure
	 */
	public void close() throws IOException;
}
