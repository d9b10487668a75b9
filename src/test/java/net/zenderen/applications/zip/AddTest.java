package net.zenderen.applications.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zenderen.components.ButtonLabels;
import net.zenderen.components.Shortcut;
import net.zenderen.components.ShortcutList;
import net.zenderen.components.folder.FolderModelEntry;

/** Job 4: the Add dialog (ZipView over the file browser), its path modes, prefix, filter and actions. */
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
		shortcut(add);
		Gui.waitUntil(() -> row(files, "sub") >= 0);
		Gui.onEdt(() -> {
			Rectangle r = files.getCellRect(row(files, "sub"), 0, true);
			files.dispatchEvent(new MouseEvent(files, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false));
			return null;
		});
		Gui.waitUntil(() -> row(files, "c.txt") >= 0);
		JComboBox<?> folders = Gui.find(add, JComboBox.class, c -> c.getSelectedItem() instanceof FolderModelEntry);
		Gui.onEdt(() -> { folders.setSelectedIndex(folders.getSelectedIndex() - 1); return null; });
		Gui.waitUntil(() -> row(files, "a.txt") >= 0);
		AddFilePanel panel = Gui.find(add, AddFilePanel.class, p -> true);
		select(files, "a.txt", "b.log", "sub");
		Gui.onEdt(() -> {
			panel.pathModeBox.setSelectedIndex(AddFilePanel.PATH_PARENT);
			panel.pathBox.setSelectedItem("/p//");
			panel.filterBox.setSelectedItem("*.txt");
			return null;
		});
		Gui.click(add, ButtonLabels.BUTTON_OK);
		Gui.waitUntil(() -> !Gui.anyDialog());
		String base = "p/" + dir.getName() + "/";
		assertEquals("[" + base + "a.txt*, " + base + "sub/c.txt*]", paths(frame).toString());
		String status = status(frame);
		assertTrue(status.contains("Add: 2 added, 0 replaced, 0 rejected"), status);
		assertTrue(status.contains("Total: 2 files  5 bytes"), status);
	}

	/** Each action against an archive holding a, b, c; on disk a is newer, b older; '*' marks an entry from disk. */
	@Test
	void actionRules() throws Exception {
		File zip = Gui.zip(new File(Files.createTempDirectory("add").toFile(), "x.zip"), "a.txt", "b.txt", "c.txt");
		long now = System.currentTimeMillis();
		file("a.txt", "new", now + 86400000L);
		file("b.txt", "old", 946684800000L);
		for (String name : new String[] { "c.txt", "d.txt", "e.txt", "f.txt" })
			file(name, name, 0);
		ArchiveFrame frame = start(zip.getPath());
		Gui.waitUntil(() -> paths(frame).size() == 3);
		add(frame, AddFilePanel.ACTION_ADD, "a.txt", "d.txt");
		assertEquals("[a.txt, b.txt, c.txt, d.txt*]", paths(frame).toString());
		assertTrue(status(frame).contains("Add: 1 added, 0 replaced, 1 rejected"), status(frame));
		add(frame, AddFilePanel.ACTION_MERGE, "a.txt", "b.txt", "e.txt");
		assertEquals("[a.txt*, b.txt, c.txt, d.txt*]", paths(frame).toString());
		add(frame, AddFilePanel.ACTION_ADD_AND_MERGE, "b.txt", "e.txt");
		assertEquals("[a.txt*, b.txt, c.txt, d.txt*, e.txt*]", paths(frame).toString());
		add(frame, AddFilePanel.ACTION_REPLACE, "b.txt", "f.txt");
		assertEquals("[a.txt*, b.txt*, c.txt, d.txt*, e.txt*]", paths(frame).toString());
		add(frame, AddFilePanel.ACTION_ADD_AND_REPLACE, "c.txt", "f.txt");
		assertEquals("[a.txt*, b.txt*, c.txt*, d.txt*, e.txt*, f.txt*]", paths(frame).toString());
		add(frame, AddFilePanel.ACTION_DELETE, "a.txt", "d.txt");
		assertEquals("[b.txt*, c.txt*, e.txt*, f.txt*]", paths(frame).toString());
		assertTrue(status(frame).contains("Add: 0 added, 2 deleted, 0 rejected"), status(frame));
	}

	/** Opens the Add dialog by the Insert key, selects the names in the folder shown, sets the action and adds. */
	private void add(ArchiveFrame frame, int action, String... names) throws Exception {
		key(frame, "INSERT");
		JDialog add = Gui.dialog("Add");
		JTable files = Gui.find(add, JTable.class, t -> true);
		if (Gui.onEdt(() -> row(files, "a.txt")) < 0)
			shortcut(add);
		Gui.waitUntil(() -> row(files, "a.txt") >= 0);
		select(files, names);
		Gui.onEdt(() -> { Gui.find(add, AddFilePanel.class, p -> true).actionBox.setSelectedIndex(action); return null; });
		Gui.click(add, ButtonLabels.BUTTON_OK);
		Gui.waitUntil(() -> !Gui.anyDialog());
	}

	/** Presses the key on the entry list: runs the action its key binding names. */
	static void key(ArchiveFrame frame, String key) throws Exception {
		JTable table = Gui.find(frame.getContentPane(), JTable.class, t -> true);
		Gui.onEdt(() -> {
			Object name = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(key));
			Gui.later(() -> table.getActionMap().get(name).actionPerformed(new ActionEvent(table, 0, null)));
			return null;
		});
	}

	/** Clicks the first shortcut, the test's folder. */
	static void shortcut(JDialog dialog) throws Exception {
		ShortcutList list = Gui.find(dialog, ShortcutList.class, s -> true);
		Gui.onEdt(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				list.dispatchEvent(new MouseEvent(list, id, 0, 0, 5, 5, 1, false));
			return null;
		});
	}

	private ArchiveFrame start(String... args) throws Exception {
		Prefs.getInstance().locations.add(0, new Shortcut("data", dir.getPath()));
		return Gui.start(args);
	}

	private void file(String name, String text, long time) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		if (time != 0)
			f.setLastModified(time);
	}

	/** The row of the file or entry with the name, or -1. */
	static int row(JTable table, String name) {
		for (int i = 0; i < table.getRowCount(); i++) {
			Object value = table.getValueAt(i, 0);
			if (name.equals(value instanceof ArchiveEntry ? ((ArchiveEntry) value).getName() : value))
				return i;
		}
		return -1;
	}

	/** Selects the rows of the names alone. */
	static void select(JTable table, String... names) throws Exception {
		Gui.onEdt(() -> {
			table.clearSelection();
			for (String name : names)
				table.addRowSelectionInterval(row(table, name), row(table, name));
			return null;
		});
	}

	/** The entries' paths in order, '*' marking an entry from disk. */
	static List<String> paths(ArchiveFrame frame) {
		List<String> list = new ArrayList<>();
		for (ArchiveEntry e : Gui.find(frame.getContentPane(), EntryTablePanel.class, t -> true).getAllEntries())
			list.add(e.getPath() + (e.isOnDisk() ? "*" : ""));
		Collections.sort(list);
		return list;
	}

	static String status(ArchiveFrame frame) throws Exception {
		return Gui.texts(Gui.find(frame.getContentPane(), StatusPanel.class, s -> true));
	}
}
