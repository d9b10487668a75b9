package net.zenderen.applications.zip;

import java.io.IOException;
import java.io.OutputStream;

import net.zenderen.components.TaskListener;
import net.zenderen.components.TaskRunner;
import net.zenderen.archive.EntryInput;

/**
 * Copies one entry to a stream, up to 10240 bytes per execute call, posting the bytes read so far.
 */
public class StreamCopyTask
		implements TaskListener
{
	private TaskRunner progress;
	private int errorCode = 0;
	private Throwable error;
	private EntryInput input;
	private OutputStream output;
	private int totalSize;
	private String entryName;
	private byte[] buffer = new byte[10240];

	/**
	Constructor.
	@param input Provides the entry data.
	@param o OutputStream to receive the data.
	@param uncompressedSize How much data is expected.
	@param message A descriptive name of this entry.
	*/

	public StreamCopyTask (EntryInput input, OutputStream o,
			long uncompressedSize, String message)
	{
	this.input = input;
	output = o;
	totalSize = (int) uncompressedSize;
	entryName = message;
	}

	public void onEvent (TaskRunner run)
	{
	// Must run before execute, which uses progress.
	progress = run;
	run.postRange (totalSize);
	}

	public boolean execute ()
	throws Exception
	{
	// A read of 0 writes nothing but continues. Only -1 ends the copy.
	int len = input.read (buffer);
	if (len > 0)
		output.write (buffer, 0, len);
	else if (len == -1)
		return false;
	int count = input.getBytesRead ();
	progress.postMessage (count, entryName);
	return true;
	}

	/**
	 * Both streams are closed on error as well as on finish, so callers must not reuse them
	 * afterwards.
	 */
	public void onError (int problemCode, Throwable problem)
	{
	errorCode = problemCode;
	error = problem;
	progress = null;
	closeStreams ();
	}

	public void onFinish ()
	{
	progress = null;
	closeStreams ();
	}

	public int getState ()
	{
	return errorCode;
	}

	public Throwable getError ()
	{
	return error;
	}

	private void closeStreams ()
	{
	try
		{
		output.flush ();
		output.close ();
		}
	catch (IOException ex)
		{
		// A failure while finishing, such as a full disk, ends the task in error.
		if (errorCode == 0)
			{
			errorCode = 2;
			error = ex;
			}
		}
	try
		{
		input.close ();
		}
	catch (IOException ex)
		{
		}
	}
}
