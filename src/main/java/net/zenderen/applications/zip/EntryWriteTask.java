package net.zenderen.applications.zip;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.zenderen.archive.ArchiveException;
import net.zenderen.archive.tar.TarEntry;
import net.zenderen.archive.tar.TarOutputStream;
import net.zenderen.components.TaskListener;
import net.zenderen.components.TaskRunner;

/**
 * Task which writes archive entries to a TAR output stream.
 */
public class EntryWriteTask implements TaskListener {
	private TaskRunner listener;
	private int status = 0;
	private Throwable error;

	private ArchiveEntry[] entries;
	private TarOutputStream archive;
	private int index;

	/**
	 * Constructor
	 * @param entries to write to disk
	 * @param archive destination to write to
	 */
	public EntryWriteTask(ArchiveEntry[] entries, TarOutputStream archive) {
		this.entries = entries;
		this.archive = archive;
	}

	/**
	 * Initialize
	 * @param listener for task status updates
	 */
	public void onEvent(TaskRunner listener) {
		this.listener = listener;
		// The progress range is the entry count; writeEntry posts the current index before each
		// entry, so progress runs from 0 to length - 1.
		listener.postRange(entries.length);
	}

	/**
	 * Execute chunk of the task
	 * @return false when finished
	 */
	public boolean execute() throws Exception {
		// One entry is written per call; an empty array finishes on the first call.
		if (index >= entries.length) {
			return false;
		}

		writeEntry(entries[index]);
		index++;
		return true;
	}

	/**
	 * Error handler
	 * @param state task state
	 * @param t may be null
	 */
	public void onError(int state, Throwable t) {
		status = state;
		error = t;
		listener = null;
		// Entries are cleared here, so execute() must not be called after onError or onFinish.
		entries = null;
		closeArchive();
	}

	/**
	 * Finish handler
	 */
	public void onFinish() {
		listener = null;
		entries = null;
		closeArchive();
	}

	public int getState() {
		return status;
	}

	public Throwable getError() {
		return error;
	}

	private void closeArchive() {
		try {
			archive.close();
		} catch (IOException e) {
			// A failure while finishing, such as a full disk, ends the task in error.
			if (status == 0) {
				status = 2;
				error = e;
			}
		}
	}

	/**
	 * Write an archive entry to disk
	 * @param entry the entry to be written
	 * @throws IOException if write failed
	 */
	private void writeEntry(ArchiveEntry entry) throws IOException, FileNotFoundException, ArchiveException {
		TarEntry tarEntry = new TarEntry(entry.getPath());

		tarEntry.setModifiedTime(entry.getModifiedTime());
		// The header size comes from entry.getSize() and is set before any data is written.
		tarEntry.setSize(entry.getSize());

		listener.postMessage(index, "Saving " + entry.getName());
		archive.putNextEntry(tarEntry);
		int i = 0;

		// Directories get a header with no data, but closeEntry still runs for them.
		if (!entry.isDirectory()) {
			try (InputStream input = entry.openStream()) {
				byte[] buffer = new byte[1000];
				// Copies until read returns -1.
				int bytesRead = input.read(buffer);

				while (bytesRead != -1) {
					i += bytesRead;
					archive.write(buffer, 0, bytesRead);
					bytesRead = input.read(buffer);
				}
			}
		}

		archive.closeEntry();
	}
}
