/*
 * Recomputes the CRC-32 of each entry's data, one entry per execute call, and compares it with the
 * stored value. Failures do not stop the run: execute catches them, counts them by kind, sets a
 * flag on the entry and moves on. onEvent must run before execute, because verifyEntry posts
 * progress through the runner it stores. Entries that pass have their extra flags cleared, so a
 * later run replaces the marks from an earlier one.
 */
package net.zenderen.applications.zip;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import net.zenderen.archive.ArchiveException;
import net.zenderen.charset.TextCodec;
import net.zenderen.charset.Utf8Exception;
import net.zenderen.components.TaskListener;
import net.zenderen.components.TaskRunner;

/**
Perform a background verification of the entries stored in an Zipfile.
*/

public class CrcCheckTask
		implements TaskListener
{
	private TaskRunner progress;
	private int errorCode = 0;
	private Throwable error;
	private ArchiveEntry[] entries;
	private CRC32 crc = new CRC32 ();
	private int index;
	private int errorCount;
	/**
	 * Indexed by ERROR_IO, ERROR_NOT_FOUND and ERROR_FORMAT, so those codes must stay within 0 to
	 * 2.
	 */
	private int[] errorCounts = new int[3];
	private TextCodec reader;

	public static int ERROR_IO = 0;
	public static int ERROR_NOT_FOUND = 1;
	public static int ERROR_FORMAT = 2;

	/**
	Constructor.
	@param entries An array of metadata to be verified.
	*/

	public CrcCheckTask (ArchiveEntry[] entries, TextCodec reader)
	{
	this.entries = entries;
	this.reader = reader;
	}
	
	public int getErrorCount ()
	{
	return errorCount;
	}

	private void countError (int id)
	{
	errorCount++;
	errorCounts[id]++;
	}
	
	public int[] getErrorCounts ()
	{
	// Returns the live array, so a caller holding it sees counts that change after the call.
	return errorCounts;
	}

	public void onEvent (TaskRunner run)
	{
	progress = run;
	run.postRange (entries.length);
	}

	public boolean execute ()
	{
	if (index >= entries.length)
		return false;

	ArchiveEntry entry = entries[index];
	try
		{
		verifyEntry (entry);
		entry.clearExtraFlags ();
		}
 	catch (Utf8Exception ex)
		{
		// Each failure kind sets a different flag, and EntryComparator's column 0 groups
		// FLAG_SELECTED entries first, then FLAG_MODIFIED ones.
		countError (ERROR_FORMAT);
		entry.setFlag (entry.FLAG_NEW, true);
		}
	catch (FileNotFoundException ex)
		{
		countError (ERROR_NOT_FOUND);
		entry.setFlag (entry.FLAG_MODIFIED, true);
		}
	catch (IOException ex)
		{
		countError (ERROR_IO);
		entry.setFlag (entry.FLAG_SELECTED, true);
		}
	// The index advances on failure too, so one bad entry cannot stall the run.
	index++;
	return true;
	}
	
	public void onError (int problemCode, Throwable problem)
	{
	errorCode = problemCode;
	error = problem;
	progress = null;
	entries = null;
	}

	public void onFinish ()
	{
	progress = null;
	entries = null;
	}
	
	public int getState ()
	{
	return errorCode;
	}

	public Throwable getError ()
	{
	return error;
	}
	
	private void verifyEntry (ArchiveEntry entry)
	throws IOException, FileNotFoundException, ArchiveException
	{
	// One CRC32 object is shared by all entries, so it must be reset before each entry's data.
	crc.reset ();
	progress.postMessage (index, "Checking " + entry.getName ());
	
	if (!entry.isDirectory ())
		{
		try (InputStream in = entry.openStream ())
			{
			byte[] buffer = new byte[1000];
			int len = in.read (buffer);
			while (len != -1)
				{
				crc.update (buffer, 0, len);
				len = in.read (buffer);
				}
			}

		// A stored CRC of 0 skips the comparison, and a directory skips both the read and the
		// comparison.
		if (entry.getCrc () != 0L && entry.getCrc() != crc.getValue ())
			throw new ArchiveException ("bad crc " + entry.getPath ());
		}
	}
}
