package net.zenderen.applications.zip;

import java.io.File;
import java.util.ArrayList;

import net.zenderen.components.TaskListener;
import net.zenderen.components.TaskRunner;
import net.zenderen.components.files.GlobMatcher;

/** Reads the contents of one or more files or directory as a list of 
 * ArchiveEntries between the start and finish. */
public class ZipJob implements TaskListener {
	// our work thread
	private TaskRunner task;
	// the final status code passed to onError
	private int errorCode = 0;
	// the thown exception that caused the error
	private Throwable error;
	// the list of selected files and directories
	private File[] files;
	// the path that we will show as the root 
	private String basePath;
	// a pattern for selecting files
	private String nameFilter;
	// if they wanted to recurse through subdirs
	private boolean recurse;
	// our final results
	private ArrayList entries;
	// a count of ArchiveEntries created so far
	private int count;
	// the current node walking through child entries
	private FileNode walker;

	/** Create a new ZipJob with a list of files and directories, shown
	 * relative to basePath. If recurse is true, subdirectories 
	 * will be walked. If nameFilter is not null only files will be added
	 * to the list whose names match the glob-style pattern contained within. */
	public ZipJob(File[] files, String basePath, String nameFilter, boolean recurse) {
		// Field values are kept as given; files, walker and task are cleared again by onFinish or
		// onError.
		this.files = files;
		this.basePath = basePath;
		this.nameFilter = nameFilter;
		this.recurse = recurse;
	}

	/** Returns the ArrayList of entries after successful execution. */
	public ArrayList getEntries() {
		// Null before onEvent and after onError. onFinish leaves the list in place, so results are
		// still available after a successful run.
		return entries;
	}

	/** Sets up our state variables for the start of processing. */
	public void onEvent(TaskRunner task) {
		this.task = task;
		task.postRange(-1);
		// The walker starts from the selected files, and each execute call advances it by one
		// node.
		walker = new FileNode(files, basePath, recurse);
		entries = new ArrayList(200);
	}

	/** Executes the next step in processing and prints a status message.
	 * The current job will finish when no more files can be found. */
	public boolean execute() {
		// Advances before reading, so the first call already yields the first child. A null walker
		// ends the task by returning false.
		walker = walker.nextChild();
		if (walker == null) {
			return false;
		} else {
			File file = walker.getFile();
			// Posted for every visited file, including ones the filter rejects. count holds only
			// the entries actually added.
			task.postMessage(count, "Adding " + file.getName());
			// The pattern is matched against the bare file name, not against the path shown in the
			// archive.
			if (nameFilter == null || GlobMatcher.matches(nameFilter, file.getName())) {
				String path = walker.getPath();
				ArchiveEntry entry = new ArchiveEntry(path, file);
				entries.add(entry);
				count++;
			}
			return true;
		}
	}

	/** Flag that an error occured and clear existing state. */
	public void onError(int errorCode, Throwable error) {
		// errorCode stays 0 unless this runs. entries is dropped, so getEntries returns null after
		// a failure instead of a partial list.
		this.errorCode = errorCode;
		this.error = error;
		task = null;
		files = null;
		walker = null;
		entries = null;
	}

	/** Clear existing state. */
	public void onFinish() {
		task = null;
		files = null;
		walker = null;
	}

	/** Returns the status code passed to onError, or 0. */
	public int getState() {
		return errorCode;
	}

	/** Returns the exception that occured or null. */
	public Throwable getError() {
		return error;
	}

}
