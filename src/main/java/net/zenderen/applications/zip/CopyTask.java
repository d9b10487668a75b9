package net.zenderen.applications.zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.zenderen.archive.ArchiveException;
import net.zenderen.archive.EntryInput;
import net.zenderen.components.TaskListener;
import net.zenderen.components.TaskRunner;

/**
 * Listener to track progress of a stream copy operation
 */
public class CopyTask implements TaskListener {
	private TaskRunner listener;
	private int status = 0;
	private Throwable error;

	private InputStream input;
	private OutputStream output;
	private int totalSize;
	private EntryInput checker;
	private String label;

	private int ioErrors;
	private int formatErrors;

	/**
	 * Each execute() call does at most one read, so one chunk copies at most 10240 bytes.
	 */
	private byte[] buffer = new byte[10240];

	/**
	 * Constructor
	 * @param input input stream
	 * @param output output stream
	 * @param checker stream which counts the bytes read from the source
	 * @param fileSize size of the entire input stream
	 * @param label to be shown in progress dialog
	 */
	public CopyTask(InputStream input, OutputStream output, EntryInput checker, long fileSize, String label) {
		this.input = input;
		this.output = output;
		this.checker = checker;
		// The progress range is measured in source bytes, which is what checker counts, not in
		// bytes written to output.
		this.totalSize = (int) fileSize;
		this.label = label;
	}

	/**
	 * Initialize
	 * @param listener for task status updates
	 */
	public void onEvent(TaskRunner listener) {
		this.listener = listener;
		listener.postRange(totalSize);
	}

	/**
	 * Execute chunk of the task
	 * @return false when finished
	 */
	public boolean execute() {
		try {
			int bytesRead = input.read(buffer);
	
			// A read of 0 bytes writes nothing but still posts progress and keeps the task
			// running; only -1 ends it.
			if (bytesRead > 0) {
				output.write(buffer, 0, bytesRead);
			} else if (bytesRead == -1) {
				return false;
			}
	
			int readPos = checker.getBytesRead();
			listener.postMessage(readPos, label);
			return true;
		} catch (ArchiveException e) {
			// Format and I/O failures end the copy by returning false, as at end of stream, and
			// are only counted.
			formatErrors++;
			return false;
		} catch (IOException e) {
			ioErrors++;
			return false;
		}
	}

	/**
	 * Error handler
	 * @param state task state
	 * @param t may be null
	 */
	public void onError(int state, Throwable t) {
		status = state;
		error = t;
		// The listener is dropped so no progress is posted after an error; streams are closed on
		// both the error and finish paths.
		listener = null;
		closeStreams();
	}

	/**
	 * Finish handler
	 */
	public void onFinish() {
		listener = null;
		closeStreams();
	}

	public int getState() {
		return status;
	}

	public Throwable getError() {
		return error;
	}

	public int getIoErrors() {
		return ioErrors;
	}

	public int getFormatErrors() {
		return formatErrors;
	}

	/**
	 * Summary of the I/O errors encountered
	 * @return error summary
	 */
	public String getSummary() {
		return ioErrors + " broken links were found";
	}

	/**
	 * Close streams
	 */
	private void closeStreams() {
		// Output is flushed and closed before input is closed; input is closed even when output
		// fails, and any exception is discarded.
		try {
			output.flush();
			output.close();
		} catch (IOException e) {}
		try {
			input.close();
		} catch (IOException e) {}
	}
}
