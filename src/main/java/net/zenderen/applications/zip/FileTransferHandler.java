/*
 * Lets a table accept files dropped from outside as a file list, and lets it start a move drag of
 * the frame's entries. The exporting flag is set when a drag starts here and cleared in
 * exportDone; while it is set, both canImport and importData refuse, so a drag cannot be dropped
 * back onto its own source.
 */
package net.zenderen.applications.zip;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public class FileTransferHandler extends TransferHandler {

	private ArchiveFrame frame;
	private EntryTablePanel dropTarget;
	private boolean exporting;

	public FileTransferHandler(ArchiveFrame frame, EntryTablePanel dropTarget) {
		this.frame = frame;
		this.dropTarget = dropTarget;
	}

	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		if (exporting) {
			return false;
		}
		for (int i = 0; i < flavors.length; i++) {
			if (flavors[i].equals(DataFlavor.javaFileListFlavor)) {
				return true;
			}
		}
		return false;
	}

	public boolean importData(JComponent c, Transferable t) {
		if (exporting) {
			return false;
		}
		try {
			if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				// The dropped files are copied into an array and added later through invokeLater,
				// so the drop reports success at once, before the files are processed.
				List list = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
				File files[] = new File[list.size()];
				for (int i = 0; i < list.size(); i++) {
					files[i] = ((File) list.get(i));
				}
				SwingUtilities.invokeLater(new AddFilesRunnable(frame, files));
				return true;
			}
		} catch (IOException ioe) {
			System.out.println("TableDataHandler" + ioe.getMessage());
		} catch (UnsupportedFlavorException ufe) {
			System.out.println("TableDataHandler" + ufe.getMessage());
		}
		return false;
	}

	public void exportDone(JComponent c, Transferable t, int action) {
		exporting = false;
	}

	protected Transferable createTransferable(JComponent c) {
		exporting = true;
		return new FileListTransferable(frame);
	}

	public int getSourceActions(JComponent c) {
		return MOVE;
	}
}
