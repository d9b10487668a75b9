/*
 * Offers the frame's file list for drag and drop, as the single javaFileListFlavor.
 * getTransferData ignores the flavor it is asked for and builds the list on the first request
 * only, so later changes in the frame are not seen.
 */
package net.zenderen.applications.zip;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

/**
Provide the owning frame's file list for a drag operation.
*/

class FileListTransferable
		implements Transferable
{
	ArchiveFrame owner;
	ArrayList cachedFiles;

	public FileListTransferable (ArchiveFrame owner)
	{
	this.owner = owner;
	}

	public DataFlavor[] getTransferDataFlavors ()
	{
	DataFlavor[] flavors = new DataFlavor[1];
	flavors[0] = DataFlavor.javaFileListFlavor;
	return flavors;
	}

	public boolean isDataFlavorSupported (DataFlavor flavor)
	{
	// Prints every flavor it is queried with to standard output.
	System.out.println (flavor);
	return flavor.equals (DataFlavor.javaFileListFlavor);
	}

	public Object getTransferData (DataFlavor flavor)
	{
	if (cachedFiles == null)
		{
		cachedFiles = owner.listFiles ();
		}
	return cachedFiles;
	}
}
