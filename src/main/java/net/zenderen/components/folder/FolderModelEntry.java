package net.zenderen.components.folder;

import java.io.File;

/**
 * One folder of a folder combo: the name shown, the depth FolderCellRenderer indents it by, and
 * the folder itself.
 */
public class FolderModelEntry
{
	public String name;
	public int depth;
	public File folder;

	public FolderModelEntry(String name, int depth, File folder)
	{
		this.name = name;
		this.depth = depth;
		this.folder = folder;
	}
}
