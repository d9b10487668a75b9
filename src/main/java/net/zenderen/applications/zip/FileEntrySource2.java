package net.zenderen.applications.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.zenderen.archive.ArchiveException;
import net.zenderen.gzip.GzipInputStream;

/**
 * Entry source for a single gzip file; every entry reads the same file.
 */
public class FileEntrySource2 implements EntrySource
{
	/* the file we are reading from */
	private File file;

	/**
	 * Create new entry source for a single file. 
	 * @param file the file to read
	 */
	public FileEntrySource2(File file)
	{
		this.file = file;
	}

	/**
	 * Open entry input stream.
	 * @return decompressing input stream over the file
	 * @throws IOException if I/O error occurs
	 */
	public InputStream openStream(ArchiveEntry entry) 
		throws IOException, FileNotFoundException, ArchiveException 
	{
		// The entry is ignored and each call opens a new stream at the start of the file.
		return new GzipInputStream(new FileInputStream(file));
	}
	
	/**
	 * Nothing is held open here; streams from openStream belong to the caller.
	 */
	public void close() throws IOException
	{
		
	}

}
