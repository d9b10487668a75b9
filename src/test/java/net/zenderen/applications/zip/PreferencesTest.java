/*
 * Tests the Preferences dialog opened from the Options menu. The preferences and tab helpers open
 * the dialog and switch tabs by title on the event thread. Each test changes controls, then
 * confirms or cancels, then checks the main window, the Prefs instance or the Add dialog. The last
 * test calls the file-type registrar directly, with java.io.tmpdir pointed at the temporary
 * folder, and reads the registry script it writes there.
 */
package net.zenderen.applications.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zenderen.components.ActionButton;
import net.zenderen.components.FileTypeRegistrar;
import net.zenderen.components.Shortcut;
import net.zenderen.components.ShortcutList;

/** Options > Preferences: its tabs, OK applies and Cancel does not; the .reg text of Integration. */
class PreferencesTest {
	@TempDir
	File dir;

	/**
	 * Opens the dialog from the menu and leaves the named tab showing.
	 */
	static JDialog preferences(ArchiveFrame frame, String tab) throws Exception {
		Gui.menu(frame, "Options", "Preferences...");
		return tab(Gui.dialog("Preferences"), tab);
	}

	static JDialog tab(JDialog d, String tab) throws Exception {
		Gui.onEdt(() -> {
			JTabbedPane tabs = Gui.find(d, JTabbedPane.class, t -> true);
			tabs.setSelectedIndex(tabs.indexOfTab(tab));
			return null;
		});
		return d;
	}

	@Test
	void generalTabAppliesOnOkOnly() throws Exception {
		ArchiveFrame frame = Gui.open(Gui.zip(new File(dir, "g.zip"), "a.txt", "z/", "z/b.txt"));
		Gui.menu(frame, "Options", "Show Folders");
		// Showing folders makes three visible entries, with the folder first.
		Gui.waitUntil(() -> Gui.table(frame).getVisibleEntries().length == 3);
		assertEquals(Arrays.asList("z/", "a.txt", "z/b.txt"), Gui.listed(frame));
		ActionButton add = Gui.toolButton(frame, "Add files to the archive");
		// Toolbar text is off at first, so the Add button's label has no text.
		assertEquals(null, add.getLabel().getText());
		assertTrue(indexOfColumn(frame, "CRC") >= 0);

		JDialog d = preferences(frame, "Integration");
		// registering file types is for Windows only
		assertFalse(Gui.find(d, AbstractButton.class, b -> "Register file types with Windows...".equals(b.getText())).isEnabled());
		tab(d, "Encoding");
		// Combo indexes count only combos showing on the selected tab, so index 1 depends on the
		// tab chosen just before.
		Gui.onEdt(() -> { combo(d, 1).setSelectedIndex(1); return null; }); // jar: DOS code page
		tab(d, "Saving");
		Gui.onEdt(() -> { combo(d, 2).setSelectedItem("300k"); return null; }); // bzip2 block size
		tab(d, "General");
		// Each click toggles one checkbox. Folders stop being listed first, button labels get
		// text, and the CRC column is dropped.
		Gui.click(d, "List folders first");
		Gui.click(d, "Show tool bar text");
		Gui.click(d, "CRC");
		Gui.click(d, "OK");
		Gui.closed("Preferences");
		// Applied on OK: the folder now follows the files.
		assertEquals(Arrays.asList("a.txt", "z/b.txt", "z/"), Gui.listed(frame));
		assertEquals("Add", add.getLabel().getText());
		assertEquals(-1, indexOfColumn(frame, "CRC"));

		// shown again as set; Cancel applies nothing
		JDialog again = preferences(frame, "Encoding");
		// Reopening shows the saved choices, so the combos read back what was set before.
		assertEquals("DOS code page", Gui.onEdt(() -> combo(again, 1).getSelectedItem()));
		tab(again, "Saving");
		assertEquals("300k", Gui.onEdt(() -> combo(again, 2).getSelectedItem()));
		tab(again, "General");
		Gui.click(again, "List folders first");
		Gui.click(again, "Cancel");
		Gui.closed("Preferences");
		// Toggling the option back and then cancelling leaves the folder last.
		assertEquals(Arrays.asList("a.txt", "z/b.txt", "z/"), Gui.listed(frame));
	}

	/** The i-th combo box of the tab showing. */
	static JComboBox combo(JDialog d, int i) {
		return Gui.findAll(d, JComboBox.class, JComboBox::isShowing).get(i);
	}

	/**
	 * Column names are read on the event thread. -1 means no visible column has that name.
	 */
	static int indexOfColumn(ArchiveFrame frame, String name) throws Exception {
		JTable table = Gui.table(frame).getTable();
		return Gui.onEdt(() -> {
			for (int i = 0; i < table.getColumnCount(); i++)
				if (name.equals(table.getColumnName(i)))
					return i;
			return -1;
		});
	}

	@Test
	void shortcutsTabEditsTheListTheAddDialogShows() throws Exception {
		File first = Files.createDirectory(dir.toPath().resolve("first")).toFile();
		File second = Files.createDirectory(dir.toPath().resolve("second")).toFile();
		// The second folder holds one file, so its listing can be recognised in the Add dialog
		// later.
		new File(second, "marker.txt").createNewFile();
		ArchiveFrame frame = Gui.start();
		JDialog d = preferences(frame, "Shortcuts");
		JList list = Gui.find(d, JList.class, JList::isShowing);
		assertEquals(1, list.getModel().getSize()); // "my files", the home folder

		Gui.click(d, "Add...");
		JDialog editor = Gui.dialog("Add");
		Gui.onEdt(() -> {
			// The editor's first text field is the shortcut name and the second is its target
			// path.
			Gui.findAll(editor, JTextField.class, f -> true).get(0).setText("mine");
			Gui.findAll(editor, JTextField.class, f -> true).get(1).setText(first.getPath());
			return null;
		});
		Gui.click(editor, "OK");
		Gui.closed("Add");
		// Move Up must bring the new shortcut above the home-folder one.
		Gui.click(d, "Move Up");
		Gui.waitUntil(() -> list.getModel().getElementAt(0).toString().startsWith("mine"));

		// edit with the folder chooser
		Gui.click(d, "Edit...");
		JDialog edit = Gui.dialog("Edit");
		Gui.click(edit, "...");
		JFileChooser chooser = Gui.find(Gui.dialog("Select a folder"), JFileChooser.class, c -> true);
		// Setting the file and approving closes the chooser and sets the edited shortcut's target
		// to the second folder.
		Gui.onEdt(() -> { chooser.setSelectedFile(second); chooser.approveSelection(); return null; });
		Gui.closed("Select a folder");
		Gui.click(edit, "OK");
		Gui.closed("Edit");

		Gui.onEdt(() -> { list.setSelectedIndex(1); return null; });
		// Index 1 is now the home-folder shortcut, so deleting it leaves only "mine".
		Gui.click(d, "Delete");
		Gui.waitUntil(() -> list.getModel().getSize() == 1);
		Gui.click(d, "OK");
		Gui.closed("Preferences");
		// OK stores the list in Prefs, with the edited target.
		Shortcut kept = (Shortcut) Prefs.getInstance().locations.get(0);
		assertEquals(Arrays.asList("mine", second.getPath()), Arrays.asList(kept.name, kept.target));

		// the Add dialog's shortcut list shows it: a click goes to its folder
		Gui.menu(frame, "Edit", "Add...");
		JDialog add = Gui.dialog("Add");
		// A click near the top-left corner hits the first shortcut, "mine", and the file table
		// then lists the second folder.
		Gui.click(Gui.find(add, ShortcutList.class, s -> true), 5, 5, 1);
		JTable files = Gui.find(add, JTable.class, t -> true);
		Gui.waitUntil(() -> files.getRowCount() == 1 && "marker.txt".equals(files.getValueAt(0, 0)));
		Gui.click(add, "Cancel");
		Gui.closed("Add");
	}

	@Test
	void integrationRegFileOpensTheJarForEachExtension() throws Exception {
		// The registrar writes its script under java.io.tmpdir. The old value is restored in
		// finally so later tests see the usual folder.
		String tmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", dir.getPath());
		try {
			// regedit.exe is not found here, so only the .reg file it would import is written
			FileTypeRegistrar.registerFileType("/apps\\dczip.jar", false, "Open with dcZip", "dcZip archive",
					"/home/.dczip/dczip.ico", "dczip", new ArrayList(Arrays.asList(".zip", ".tgz")));
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
		// The script is named after the type name passed in, here dczip.reg.
		String reg = new String(Files.readAllBytes(new File(dir, "dczip.reg").toPath()), "UTF-8");
		String n = System.getProperty("line.separator");
		// Lines end with the platform line separator. As the icon and command checks show, forward
		// slashes in paths become backslashes, and each backslash and quote inside a value is
		// escaped.
		assertTrue(reg.startsWith("REGEDIT4" + n + n + "[HKEY_CLASSES_ROOT\\dczip]" + n + "@=\"dcZip archive\"" + n), reg);
		assertTrue(reg.contains("[HKEY_CLASSES_ROOT\\dczip\\DefaultIcon]" + n + "@=\"\\\\home\\\\.dczip\\\\dczip.ico\""), reg);
		assertTrue(reg.contains("[HKEY_CLASSES_ROOT\\dczip\\shell\\open]" + n + "@=\"Open with dcZip\""), reg);
		assertTrue(reg.contains("[HKEY_CLASSES_ROOT\\dczip\\shell\\open\\command]" + n
				+ "@=\"javaw.exe -jar \\\"\\\\apps\\\\dczip.jar\\\" \\\"%1\\\"\""), reg);
		// Each extension gets a key of its own, in list order and separated by a blank line, whose
		// default value is the type name.
		assertTrue(reg.contains("[HKEY_CLASSES_ROOT\\.zip]" + n + "@=\"dczip\"" + n + n + "[HKEY_CLASSES_ROOT\\.tgz]" + n + "@=\"dczip\""), reg);
	}
}
