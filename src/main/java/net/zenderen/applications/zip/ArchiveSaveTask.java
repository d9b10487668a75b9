/*
 * Writes an array of archive entries to a ZipWriter, one step per execute call, under a TaskRunner
 * that reports progress. onEvent must run before execute, because writeEntry posts its messages
 * through the runner that onEvent stores. Each step writes one entry's header and data. The step
 * after the last entry writes all the central records and returns false. onFinish and onError both
 * close the writer, and a close failure becomes error code 2 only when no earlier code is set.
 */
package net.zenderen.applications.zip;

import java.io.IOException;
import java.io.InputStream;

import net.zenderen.archive.ArchiveException;
import net.zenderen.zip.stream.ZipWriter;
import net.zenderen.components.TaskListener;
import net.zenderen.components.TaskRunner;

public class ArchiveSaveTask
		implements TaskListener
{
	private TaskRunner progress;
	private int errorCode = 0;
	private Throwable error;
	private ArchiveEntry[] entries;
	private ZipWriter writer;
	private int index;

	/**
	Constructor.
	@param entries An array of entries to be written.
	@param writer Destination of the entries.
	*/

	public ArchiveSaveTask (ArchiveEntry[] entries, ZipWriter writer)
	{
	this.entries = entries;
	this.writer = writer;
	}
	
	public void onEvent (TaskRunner run)
	{
	progress = run;
	// The range equals the entry count, and writeEntry posts the current index, so progress runs
	// from 0 up to length - 1.
	run.postRange (entries.length);
	}

	public boolean execute ()
	throws Exception
	{
	// With 3 entries, calls 1 to 3 each write one entry and call 4 writes three central records in
	// the same order, then returns false.
	if (index >= entries.length)
		{
		for (int i = 0; i < entries.length; i++)
			writer.addCentralEntry (entries[i]);
		return false;
		}
	else
		writeEntry (entries[index]);
	// The index advances only after writeEntry returns, so an exception leaves it on the failing
	// entry.
	index++;
	return true;
	}
	
	public void onError (int problemCode, Throwable problem)
	{
	errorCode = problemCode;
	error = problem;
	progress = null;
	entries = null;
	closeWriter ();
	}

	public void onFinish ()
	{
	progress = null;
	entries = null;
	closeWriter ();
	}

	public int getState ()
	{
	return errorCode;
	}

	public Throwable getError ()
	{
	return error;
	}
	
	private void closeWriter ()
	{
	try
		{
		writer.close ();
		}
	catch (IOException ex)
		{
		// A failure while finishing, such as an archive with no entry, ends the task in error.
		if (errorCode == 0)
			{
			errorCode = 2;
			error = ex;
			}
		}
	}

	private void writeEntry (ArchiveEntry entry)
	throws IOException, ArchiveException
	{
	progress.postMessage (index, "Saving " + entry.getName ());
	writer.putNextEntry (entry);
	// A directory gets a header and closeEntry but no data.
	if (!entry.isDirectory ())
		{
		try (InputStream in = entry.openStream ())
			{

			/*  Copy the entry contents.  */

			byte[] buffer = new byte[1000];
			int total = 0;
			int len = in.read (buffer);
			while (len != -1)
				{
				total += len;
				writer.write (buffer, 0, len);
				len = in.read (buffer);
				}
			}
		}
	// Each putNextEntry is paired with closeEntry, including for directories.
	writer.closeEntry ();
	}
}
