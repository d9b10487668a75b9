package net.zenderen.applications.zip;

import java.io.File;

/*
Hands a set of files to the owning frame when run.
*/

class AddFilesRunnable
		implements Runnable
{
	private ArchiveFrame owner;
	private File[] files;

	public AddFilesRunnable (ArchiveFrame owner, File[] files)
	{
	this.owner = owner;
	this.files = files;
	}

	/**
	 * Passes the same array given to the constructor, at whatever time and on whatever thread run
	 * is called.
	 */
	public void run ()
	{
	owner.dropFiles (files);
	}
}
