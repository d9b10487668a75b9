package net.zenderen.components.files;

import java.io.File;
import java.util.ArrayList;

/**
 * The state of a file browser (ArchiveTable): the folder shown, the files selected in it, whether
 * many files and folders or a single folder may be selected, and the folders visited lately.
 * Listeners hear of each change as an ArchiveEvent.
 */
public class FileSelection
{
	// Recent folders kept at most
	private static final int MAX_RECENT = 10;

	private File rootFolder;
	private File[] selectedFiles = new File[0];
	private boolean multipleSelection;

	// Paths of the folders visited lately, newest first
	private ArrayList recentFolders = new ArrayList();
	private ArrayList listeners = new ArrayList(2);

	/**
	 * Shows a folder. The selection is emptied and the folder goes first in the recent folders.
	 */
	public void setRootFolder(File folder)
	{
		rootFolder = folder.getAbsoluteFile();
		selectedFiles = new File[0];
		String path = rootFolder.getPath();
		recentFolders.remove(path);
		recentFolders.add(0, path);
		if(recentFolders.size() > MAX_RECENT)
			recentFolders.remove(MAX_RECENT);
		fireEvent(ArchiveEvent.FOLDER_CHANGED);
		fireEvent(ArchiveEvent.SELECTION_CHANGED);
	}

	public File getRootFolder()
	{
		return rootFolder;
	}

	/**
	 * Sets the selected files; the browser calls it as its selection changes.
	 */
	public void setSelectedFiles(File[] files)
	{
		selectedFiles = files;
		fireEvent(ArchiveEvent.SELECTION_CHANGED);
	}

	/**
	 * @return the selected files, an empty array for none
	 */
	public File[] getSelectedFiles()
	{
		return selectedFiles;
	}

	/**
	 * Tells the listeners that the selected files are opened.
	 */
	public void open()
	{
		fireEvent(ArchiveEvent.FILES_OPENED);
	}

	/**
	 * @param multiple true to select many files and folders, false to select one folder
	 */
	public void setMultipleSelection(boolean multiple)
	{
		multipleSelection = multiple;
	}

	public boolean isMultipleSelection()
	{
		return multipleSelection;
	}

	/**
	 * Sets the recent folders, paths newest first. A null list (none saved yet) keeps the list
	 * there is.
	 */
	public void setRecentFolders(ArrayList folders)
	{
		if(folders != null)
			recentFolders = folders;
		fireEvent(ArchiveEvent.FOLDER_CHANGED);
	}

	public ArrayList getRecentFolders()
	{
		return recentFolders;
	}

	public void addListener(ArchiveListener listener)
	{
		listeners.add(listener);
	}

	private void fireEvent(int id)
	{
		ArchiveEvent evt = new ArchiveEvent(this, id);
		for(int i = 0; i < listeners.size(); i++)
			((ArchiveListener) listeners.get(i)).onFileEvent(evt);
	}
}
