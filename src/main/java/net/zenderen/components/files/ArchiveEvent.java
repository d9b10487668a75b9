package net.zenderen.components.files;

import java.util.EventObject;

/**
 * An event of a FileSelection, told apart by its id.
 */
public class ArchiveEvent extends EventObject
{
	// The selected files changed
	public static final int SELECTION_CHANGED = 0;

	// The selected files were opened by a double-click or Enter
	public static final int FILES_OPENED = 1;

	// The folder shown or the recent folders changed
	public static final int FOLDER_CHANGED = 2;

	private int id;

	public ArchiveEvent(FileSelection source, int id)
	{
		super(source);
		this.id = id;
	}

	public int getID()
	{
		return id;
	}
}
