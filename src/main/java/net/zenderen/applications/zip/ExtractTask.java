package net.zenderen.applications.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.SwingUtilities;

import net.zenderen.archive.ArchiveException;
import net.zenderen.components.ReplaceDialog;
import net.zenderen.components.TaskListener;
import net.zenderen.components.TaskRunner;
import net.zenderen.components.files.GlobMatcher;

/**
 * This task extracts a set of files from an archive.
 */
public class ExtractTask implements TaskListener 
{	
	/**
	 * overwriteAnswer also takes 4 and 5 from the prompt; only 0, 1 and 2 have names here.
	 */
	public static final int ANSWER_ASK = 0;
	public static final int ANSWER_SKIP = 1;
	public static final int ANSWER_CANCEL = 2;
	
	// This is the handle to the runner object and is used to show
	// the progress bar and to exchange information with the UI thread.
	private TaskRunner runner;
	
	// Error or completion state.
	private int status = 0;
	
	// Error state.
	private Throwable error;
	
	// all Archive entries to consider
	private ArchiveEntry[] entries;
	
	// destination folder
	private File destination;
	
	// true if this is a dry run
	private boolean dryRun;
	
	// glob filename pattern to match
	private String pattern;
	
	// recreate full file paths
	private boolean useFullPaths;
	
	// current entry index
	private int index;
	
	// answer for replace prompt
	private int overwriteAnswer = ANSWER_SKIP;
	
	// overwrite prompt
	private ReplaceDialog overwritePrompt;
	
	// formatter for overwrite prompt
	private DateFormat dateFormat = 
		DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
	
	// reusable date object
	private Date date = new Date();
	
	// number of files extracted
	private int extractedCount;
	
	// number of existing files overwritten
	private int overwrittenCount;
	
	// number of files kept
	private int keptCount;
	
	// true if operation cancelled
	private boolean cancelled;
	
	/**
	 * Create a new ExtractTask
	 */
	public ExtractTask(ArchiveEntry[] entries, File destination, boolean dryRun,
		String pattern, boolean useFullPaths) 
	{
		this.entries = entries;
		this.destination = destination;
		this.dryRun = dryRun;
		this.pattern = pattern;
		this.useFullPaths = useFullPaths;
	}

	/**
	 * Stores the task runner and posts the progress range.
	 */
	public void onEvent(TaskRunner runner) 
	{
		this.runner = runner;
		// The range is the full entry count; progress messages use the entry index as position.
		runner.postRange(entries.length);
	}
	
	/**
	 * Extracts each archive entry one by one.
	 * @return true if additional tasks to process, false to stop
	 */
	public boolean execute() throws IOException, ArchiveException
	{
		// handle cancel 
		if(cancelled) 
			return false; 
		
		// stop when all entries are processed
		if(index >= entries.length)
			return false;
		
		// Extract the next file
		ArchiveEntry entry = entries[index];
		extractEntry(index, entry);
		
		// advance to next entry
		index++;
		// Only one entry is handled per call, so the cancel flag is checked between entries.
		return true;
	}
	
	/**
	 * Records the error state.
	 */
	public void onError(int state, Throwable error) 
	{
		// References are dropped so the entries and prompt can be collected after a failure.
		status = state;
		this.error = error;
		this.runner = null;
		entries = null;
		overwritePrompt = null;
	}
	
	/**
	 * Called on completion of the task.
	 */
	public void onFinish() 
	{
		// indicate operation that user cancelled
		if(cancelled)
			status = 1;
		
		// release references
		runner = null;
		entries = null;
		overwritePrompt = null;
	}
	
	/**
	 * Get the task runner return state. 
	 * @return the state
	 */
	public int getState()
	{
		// 0 by default, 1 after a user cancel, otherwise the state given to onError.
		return status;
	}
	
	/**
	 * Get the error if an error occurred.
	 * @return the error, or null
	 */
	public Throwable getError()
	{
		return error;
	}
	
	/**
	 * The number of new files extracted is in element 0, the number
	 * of existing files overwritten is in element 1 and the number
	 * of existing files kept is in element 2.
	 */
	public long[] getCounts()
	{
		long counts[] = new long[3];
		// extractedCount includes overwritten files; for example 10 written with 3 overwrites
		// gives 7 new.
		counts[0] = extractedCount - overwrittenCount;
		counts[1] = overwrittenCount;
		counts[2] = keptCount;
		return counts;
	}

	/**
	 * Resolve an entry path against the destination folder, making sure
	 * the result stays inside that folder.
	 * @param name the entry path
	 * @return the destination file for the entry
	 * @throws IOException if the path leads outside the destination folder
	 */
	private File resolveEntryFile(String name) throws IOException
	{
		// Canonical paths resolve ".." and links before comparing, so an entry such as "../x"
		// fails the check.
		File file = new File(destination, name);
		String root = new File(destination, "").getCanonicalPath();
		String target = file.getCanonicalPath();
		// The separator stops "/out/dir2" from passing as inside "/out/dir"; a root already ending
		// in it, like "/", is used unchanged.
		String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		if(!target.equals(root) && !target.startsWith(prefix))
			throw new IOException("Entry is outside of the target folder: " + name);
		return file;
	}

	/**
	 * Extract an entry from the archive. Skip if file exists, depending on settings.
	 * @param line the index of the entry, used for progress
	 * @param entry Item from zip archive to extract.
	 */
	private void extractEntry(int line, ArchiveEntry entry)
		throws IOException, ArchiveException
	{
		File file;
		String path;
		if(entry.isDirectory() == false)
		{
			// skip entries that don't match the filter
			if(GlobMatcher.matches(pattern, entry.getPath()) == false)
				return;
			
			// destination path, with or without folder names
			path = useFullPaths ? entry.getPath() : entry.getName();
			// The path is checked before any folder is created for it.
			file = resolveEntryFile(path);
			
			//if file is in sub dir, create the dir and subdirs
			File parent = new File(file.getParent());
			// Folders are created before the dry run check, so a dry run can create them too.
			if (parent != null && !parent.exists()) 
			{
				parent.mkdirs();
			}
			
			// do not create file for a dry run
			if(dryRun) 
				return;
			
			if(file.exists()) 
			{
				// see what the user wants us to do
				if(overwriteAnswer == ReplaceDialog.REPLACE | overwriteAnswer == ReplaceDialog.SKIP) 
				{
					// create the prompt on first use
					if(overwritePrompt == null)
						overwritePrompt = new ReplaceDialog();
					date.setTime(file.lastModified());
					String current = 
						file.length() + " bytes  " + dateFormat.format(date);
					date.setTime(entry.getModifiedTime());
					String next = 
						entry.getSize() + " bytes  " + dateFormat.format(date);
					overwritePrompt.setPaths(file.getAbsolutePath(), current, 
						entry.getPath(), next);
					// invokeAndWait blocks this worker thread until the prompt finishes on the UI
					// thread.
					net.zenderen.components.DialogResultTask runMe =
						new net.zenderen.components.DialogResultTask(runner.getListener(), overwritePrompt);
					// show the prompt on the UI thread and wait for the answer
					try { SwingUtilities.invokeAndWait(runMe); }
					catch(Exception e)
					{ System.out.println("error " + e.getMessage()); }
					// If invokeAndWait failed, whatever the prompt currently holds is used.
					overwriteAnswer = overwritePrompt.getResult();
				}
				// Answer 2 ends the run on the next execute call.
				if(overwriteAnswer == ReplaceDialog.CANCEL)
				{
					// user cancelled, stop extracting
					cancelled = true;
					return;
				}
				// Answers 4 and 1 keep the existing file.
				if(overwriteAnswer == ReplaceDialog.SKIP_ALL |
				   overwriteAnswer == ReplaceDialog.SKIP)
				{
					// user skipped this file
					keptCount++;
					return;
				}
				if(overwriteAnswer == ReplaceDialog.REPLACE_OLDER)
				{
					// Answer 5 overwrites only when the entry is strictly newer than the file.
					if(entry.getModifiedTime() <= file.lastModified())
					{
						// user skipped this file
						keptCount++;
						return;
					}
				}
				overwrittenCount++;
			}
			// Show status
			runner.postMessage(line, "Extracting " + entry.getName());
				
			// Extract the file and set the time
			try (FileOutputStream out = new FileOutputStream(file);
				InputStream in = entry.openStream())
			{
				byte[] bytes = new byte[1000];
		        for (int b = in.read(bytes); b != -1; b = in.read(bytes)) 
		        {
		        	out.write(bytes, 0, b);
		        }
		        out.flush();
			}
	        // The time is set after close so the writes do not change it.
	        file.setLastModified(entry.getModifiedTime());
	        extractedCount++;
		} 
		else 
		{
			// Folder entries are created only with full paths; otherwise they are ignored.
			if(useFullPaths) 
			{
				// recreate directory 
				file = resolveEntryFile(entry.getPath());
				if (file.exists() == false) 
				{
					file.mkdirs();
				}
			}
		}
	}
}
