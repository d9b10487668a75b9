/*
 * Drives the archive window through Gui to check three features: removing entries from an open
 * archive, adding files and archives dropped on the entry list, and handing selected entries out
 * as files for a drag. Each test opens a zip written into a JUnit temporary folder and acts as a
 * user would, through menus, the Delete key, dialog buttons and the list's transfer handler. It
 * then compares the sorted entry paths, where a trailing '*' marks an entry taken from disk, and
 * the status bar text.
 */
package net.zenderen.applications.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zenderen.components.ButtonLabels;

/** Delete, files dropped on the list, and entries dragged out. */
class DeleteDropTest {
	/**
	 * Fresh per test; holds the zips, the dropped files and anything a failed save could leave
	 * beside the archive.
	 */
	@TempDir
	File dir;

	@Test
	void deleteSelectedMatchingAndAll() throws Exception {
		File zip = Gui.zip(new File(dir, "a.zip"), "a.txt", "b.txt", "c.log", "d.log", "sub/", "sub/e.txt");
		ArchiveFrame frame = Gui.start(zip.getPath());
		JTable table = table(frame);
		Gui.waitUntil(() -> table.getRowCount() == 5);
		// With b.txt alone selected, the Delete dialog offers the selection and removes just that
		// entry; the status then shows one deletion and nothing selected.
		Gui.select(table, "b.txt");
		Gui.menu(frame, "Edit", "Delete...");
		Gui.click(Gui.dialog("Delete"), ButtonLabels.BUTTON_DELETE);
		Gui.waitUntil(() -> !Gui.anyDialog());
		assertEquals("[a.txt, c.log, d.log, sub/, sub/e.txt]", Gui.paths(frame).toString());
		assertTrue(Gui.status(frame).contains("Delete: 1 deleted") && Gui.status(frame).contains("Selected: 0"), Gui.status(frame));

		// This pattern removes a.txt and sub/e.txt but keeps the folder entry sub/, as the
		// assertion below shows.
		JDialog delete = files(frame, "*.txt/s*");
		Gui.click(delete, ButtonLabels.BUTTON_DELETE);
		// No must leave the Delete dialog open: the next line clicks Delete on the same dialog,
		// and Gui.click only finds a showing button.
		Gui.click(Gui.dialog("Confirm action"), UIManager.getString("OptionPane.noButtonText"));
		Gui.closed("Confirm action");
		Gui.click(delete, ButtonLabels.BUTTON_DELETE);
		Gui.click(Gui.dialog("Confirm action"), UIManager.getString("OptionPane.yesButtonText"));
		Gui.waitUntil(() -> !Gui.anyDialog());
		assertEquals("[c.log, d.log, sub/]", Gui.paths(frame).toString());

		// A plain name removes only c.log, with no confirmation; otherwise the wait for all
		// dialogs to close would time out.
		Gui.click(files(frame, "c.log"), ButtonLabels.BUTTON_DELETE);
		Gui.waitUntil(() -> !Gui.anyDialog());
		assertEquals("[d.log, sub/]", Gui.paths(frame).toString());

		Gui.menu(frame, "Edit", "Delete...");
		delete = Gui.dialog("Delete");
		// The all-items choice empties the archive, the folder entry included.
		Gui.click(delete, Messages.getText("deleteFileDialog.allItems"));
		Gui.click(delete, ButtonLabels.BUTTON_DELETE);
		Gui.waitUntil(() -> !Gui.anyDialog());
		assertEquals("[]", Gui.paths(frame).toString());
		assertTrue(Gui.status(frame).contains("Delete: 1 deleted"), Gui.status(frame));

		// an archive with no entry is not saved: an error, and the file stays as it was
		long size = zip.length();
		Gui.menu(frame, "File", "Save");
		assertTrue(Gui.texts(Gui.dialog("Error")).contains("Save operation failed"));
		Gui.click(Gui.dialog("Error"), "OK");
		Gui.closed("Error");
		// Neither the archive's size nor the folder's listing changes, so no partial or extra file
		// was written.
		assertEquals(size, zip.length());
		assertEquals("[a.zip]", Arrays.toString(dir.list()));
	}

	/** Opens Delete by the Delete key and chooses the files matching the name. */
	private JDialog files(ArchiveFrame frame, String name) throws Exception {
		// Gui.select with no names only clears the selection, so the Delete key opens the dialog
		// with nothing selected.
		Gui.select(table(frame));
		Gui.key(frame, "DELETE");
		JDialog delete = Gui.dialog("Delete");
		Gui.onEdt(() -> {
			Gui.find(delete, JRadioButton.class, b -> b.getText().equals(Messages.getText("deleteFileDialog.files"))).doClick();
			// The first JComboBox found in the dialog is taken as the name field.
			Gui.find(delete, JComboBox.class, c -> true).setSelectedItem(name);
			return null;
		});
		return delete;
	}

	@Test
	void dropFilesAndArchive() throws Exception {
		File a = new File(dir, "a.txt");
		Files.write(a.toPath(), "a".getBytes());
		new File(dir, "sub").mkdir();
		Files.write(new File(dir, "sub/c.txt").toPath(), "c".getBytes());
		File zip = Gui.zip(new File(dir, "y.zip"), "y1.txt");
		ArchiveFrame frame = Gui.start();
		// The title counts the two dropped items, yet the folder's file is added too, giving three
		// entries, all from disk.
		drop(frame, a, new File(dir, "sub"));
		Gui.click(Gui.dialog("Add 2 dropped items"), ButtonLabels.BUTTON_OK);
		Gui.waitUntil(() -> !Gui.anyDialog());
		assertEquals("[a.txt*, sub/*, sub/c.txt*]", Gui.paths(frame).toString());

		// A dropped zip raises a choice; Add treats it as an ordinary file, so y.zip joins the
		// list as an entry from disk.
		drop(frame, zip);
		Gui.click(Gui.dialog("Archive dropped"), ButtonLabels.BUTTON_ADD);
		Gui.click(Gui.dialog("Add 1 dropped items"), ButtonLabels.BUTTON_OK);
		Gui.waitUntil(() -> !Gui.anyDialog());
		assertEquals("[a.txt*, sub/*, sub/c.txt*, y.zip*]", Gui.paths(frame).toString());

		drop(frame, zip);
		Gui.click(Gui.dialog("Archive dropped"), ButtonLabels.BUTTON_CANCEL);
		Gui.waitUntil(() -> !Gui.anyDialog());
		assertEquals(4, Gui.paths(frame).size());

		// Open replaces the listing with y.zip's own entries and sets the window title to its
		// name.
		drop(frame, zip);
		Gui.click(Gui.dialog("Archive dropped"), ButtonLabels.BUTTON_OPEN);
		Gui.click(Gui.dialog("Confirm action"), UIManager.getString("OptionPane.noButtonText"));
		Gui.waitUntil(() -> "y.zip".equals(frame.getTitle()) && !Gui.anyDialog());
		assertEquals("[y1.txt]", Gui.paths(frame).toString());
	}

	/** Drops the files on the list as another program does. */
	private void drop(ArchiveFrame frame, File... files) throws Exception {
		JTable table = table(frame);
		// Offers only the file-list flavor; getTransferData ignores its argument, since no other
		// flavor is ever asked for.
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(files);
			}
		};
		// Calls importData directly instead of a drag gesture; true means the handler accepted the
		// files.
		assertTrue(Gui.onEdt(() -> table.getTransferHandler().importData(table, t)));
	}

	@Test
	void dragEntriesOut() throws Exception {
		// Two entries, one inside folder x, so both a plain file and a folder come out.
		ArchiveFrame frame = Gui.start(Gui.zip(new File(dir, "a.zip"), "x/one.txt", "two.txt").getPath());
		JTable table = table(frame);
		Gui.waitUntil(() -> table.getRowCount() == 2);
		FileTransferHandler handler = (FileTransferHandler) table.getTransferHandler();
		for (int drag = 0; drag < 2; drag++) {
			// The first pass selects rows 0 to 1, the second only row 0.
			int rows = 2 - drag;
			Transferable t = Gui.onEdt(() -> {
				table.setRowSelectionInterval(0, rows - 1);
				return handler.createTransferable(table);
			});
			// The list must not accept its own exported entries back as a drop.
			assertFalse(handler.canImport(table, t.getTransferDataFlavors()));
			List<?> files = (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor);
			assertEquals(rows, files.size());
			for (Object f : files) {
				// an entry in a folder comes as its top folder
				boolean folder = ((File) f).isDirectory();
				File file = folder ? new File((File) f, "one.txt") : (File) f;
				// Gui.zip writes each entry's path as its content, so x/one.txt holds "x/one.txt"
				// and two.txt holds "two.txt".
				assertEquals(folder ? "x/one.txt" : file.getName(), new String(Files.readAllBytes(file.toPath())));
			}
			// Action 0 is TransferHandler.NONE; each drag is ended before the next one starts.
			handler.exportDone(table, t, 0);
		}
	}

	/**
	 * The first JTable under the content pane is taken to be the entry list.
	 */
	private static JTable table(ArchiveFrame frame) {
		return Gui.find(frame.getContentPane(), JTable.class, t -> true);
	}
}
