/*
 * Drives the Add dialog as a user would, through ArchiveFrame and the Gui helpers, against files
 * written into a temporary folder. Each test opens the dialog, brings the data folder into the
 * browser, selects rows in its file table and presses OK. It then checks the archive's entry paths
 * and the status line. Gui.onEdt runs a step on the event thread and Gui.waitUntil polls, so every
 * check waits for the folder reads and adds to finish.
 */
package net.zenderen.applications.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zenderen.components.ButtonLabels;
import net.zenderen.components.Shortcut;
import net.zenderen.components.ShortcutList;
import net.zenderen.components.folder.FolderModelEntry;

/** The Add dialog (ZipView over the file browser), its path modes, prefix, filter and actions. */
class AddTest {
	@TempDir
	File dir;

	@Test
	void browseSelectAndAdd() throws Exception {
		file("a.txt", "aa", 0);
		file("b.log", "bb", 0);
		file("sub/c.txt", "ccc", 0);
		ArchiveFrame frame = start();
		Gui.menu(frame, "Edit", "Add...");
		JDialog add = Gui.dialog("Add");
		JTable files = Gui.find(add, JTable.class, t -> true);
		Gui.shortcut(add);
		ShortcutList list = Gui.find(add, ShortcutList.class, s -> true);
		Gui.onEdt(() -> { // pressed below the rows, dragged and released on the first row: nothing moves
			list.mousePressed(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 100, 1, false));
			list.mouseDragged(new MouseEvent(list, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 15, 1, false));
			list.mouseReleased(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 15, 1, false));
			return null;
		});
		Gui.waitUntil(() -> Gui.row(files, "sub") >= 0);
		Gui.onEdt(() -> {
			Rectangle r = files.getCellRect(Gui.row(files, "sub"), 0, true);
			// A click count of 2 is a double click, 2 pixels inside the row's first cell, which
			// opens sub in the browser.
			files.dispatchEvent(new MouseEvent(files, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false));
			return null;
		});
		Gui.waitUntil(() -> Gui.row(files, "c.txt") >= 0);
		JComboBox<?> folders = Gui.find(add, JComboBox.class, c -> c.getSelectedItem() instanceof FolderModelEntry);
		// One entry up in the folder combo is the temporary folder above sub, as the wait for
		// a.txt below confirms.
		Gui.onEdt(() -> { folders.setSelectedIndex(folders.getSelectedIndex() - 1); return null; });
		Gui.waitUntil(() -> Gui.row(files, "a.txt") >= 0);
		AddFilePanel panel = Gui.find(add, AddFilePanel.class, p -> true);
		Gui.select(files, "a.txt", "b.log", "sub");
		Gui.onEdt(() -> {
			// Parent path mode keeps the temporary folder's own name in each path, and the "/p//"
			// prefix comes out as "p/" in the paths checked below. The *.txt filter drops b.log,
			// while sub is walked and gives c.txt.
			panel.pathModeBox.setSelectedIndex(AddFilePanel.PATH_PARENT);
			panel.pathBox.setSelectedItem("/p//");
			panel.filterBox.setSelectedItem("*.txt");
			return null;
		});
		Gui.click(add, ButtonLabels.BUTTON_OK);
		Gui.waitUntil(() -> !Gui.anyDialog());
		String base = "p/" + dir.getName() + "/";
		assertEquals("[" + base + "a.txt*, " + base + "sub/c.txt*]", Gui.paths(frame).toString());
		String status = Gui.status(frame);
		assertTrue(status.contains("Add: 2 added, 0 replaced, 0 rejected"), status);
		// The 5 bytes are a.txt's 2 plus c.txt's 3.
		assertTrue(status.contains("Total: 2 files  5 bytes"), status);
	}

	/** Each action against an archive holding a, b, c; on disk a is newer, b older; '*' marks an entry from disk. */
	@Test
	void actionRules() throws Exception {
		File zip = Gui.zip(new File(Files.createTempDirectory("add").toFile(), "x.zip"), "a.txt", "b.txt", "c.txt");
		long now = System.currentTimeMillis();
		// a.txt is dated 86400000 ms (a day) ahead, so it is newer than its entry, and b.txt has a
		// fixed past time, so it is older. The other files keep the time of their writing.
		file("a.txt", "new", now + 86400000L);
		file("b.txt", "old", 946684800000L);
		for (String name : new String[] { "c.txt", "d.txt", "e.txt", "f.txt" })
			file(name, name, 0);
		ArchiveFrame frame = start(zip.getPath());
		Gui.waitUntil(() -> Gui.paths(frame).size() == 3);
		// Add takes only names not in the archive: d goes in, and a, already there, is rejected.
		add(frame, AddFilePanel.ACTION_ADD, "a.txt", "d.txt");
		assertEquals("[a.txt, b.txt, c.txt, d.txt*]", Gui.paths(frame).toString());
		assertTrue(Gui.status(frame).contains("Add: 1 added, 0 replaced, 1 rejected"), Gui.status(frame));
		// Merge only updates entries that the disk holds newer: a is replaced, the older b is
		// kept, and e, not in the archive, is left out.
		add(frame, AddFilePanel.ACTION_MERGE, "a.txt", "b.txt", "e.txt");
		assertEquals("[a.txt*, b.txt, c.txt, d.txt*]", Gui.paths(frame).toString());
		// Add and merge adds e and still keeps the older b.
		add(frame, AddFilePanel.ACTION_ADD_AND_MERGE, "b.txt", "e.txt");
		assertEquals("[a.txt*, b.txt, c.txt, d.txt*, e.txt*]", Gui.paths(frame).toString());
		// Replace takes b whatever its age, but does not add f.
		add(frame, AddFilePanel.ACTION_REPLACE, "b.txt", "f.txt");
		assertEquals("[a.txt*, b.txt*, c.txt, d.txt*, e.txt*]", Gui.paths(frame).toString());
		add(frame, AddFilePanel.ACTION_ADD_AND_REPLACE, "c.txt", "f.txt");
		assertEquals("[a.txt*, b.txt*, c.txt*, d.txt*, e.txt*, f.txt*]", Gui.paths(frame).toString());
		// Delete removes the selected names from the archive rather than adding them.
		add(frame, AddFilePanel.ACTION_DELETE, "a.txt", "d.txt");
		assertEquals("[b.txt*, c.txt*, e.txt*, f.txt*]", Gui.paths(frame).toString());
		assertTrue(Gui.status(frame).contains("Add: 0 added, 2 deleted, 0 rejected"), Gui.status(frame));
	}

	/** Opens the Add dialog by the Insert key, selects the names in the folder shown, sets the action and adds. */
	private void add(ArchiveFrame frame, int action, String... names) throws Exception {
		Gui.key(frame, "INSERT");
		JDialog add = Gui.dialog("Add");
		JTable files = Gui.find(add, JTable.class, t -> true);
		// Gui.shortcut is called only when a.txt is not listed yet, so a dialog that reopens on
		// the data folder needs no step.
		if (Gui.onEdt(() -> Gui.row(files, "a.txt")) < 0)
			Gui.shortcut(add);
		Gui.waitUntil(() -> Gui.row(files, "a.txt") >= 0);
		Gui.select(files, names);
		Gui.onEdt(() -> { Gui.find(add, AddFilePanel.class, p -> true).actionBox.setSelectedIndex(action); return null; });
		Gui.click(add, ButtonLabels.BUTTON_OK);
		Gui.waitUntil(() -> !Gui.anyDialog());
	}

	private ArchiveFrame start(String... args) throws Exception {
		// Put at index 0, so the data folder is the first location listed.
		Prefs.getInstance().locations.add(0, new Shortcut("data", dir.getPath()));
		return Gui.start(args);
	}

	private void file(String name, String text, long time) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		// A time of 0 leaves the modification time that the write gave.
		if (time != 0)
			f.setLastModified(time);
	}

}
