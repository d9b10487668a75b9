package net.zenderen.applications.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zenderen.components.ActionButton;
import net.zenderen.components.SortableTableHeader;
import net.zenderen.components.ToolBar;

/** The main window's menus, toolbar, list, popup menu, Find field, status bar and Help menu. */
class MainWindowTest {
	@TempDir
	File dir;

	static EntryTablePanel table(ArchiveFrame frame) {
		return Gui.find(frame.getContentPane(), EntryTablePanel.class, t -> true);
	}

	/** Paths of the entries listed, in the order shown. */
	static List<String> listed(ArchiveFrame frame) throws Exception {
		TableModel m = table(frame).getTable().getModel();
		return Gui.onEdt(() -> {
			List<String> paths = new ArrayList<>();
			for (int r = 0; r < m.getRowCount(); r++)
				paths.add(((ArchiveEntry) m.getValueAt(r, 0)).getPath());
			return paths;
		});
	}

	static void mouse(Component c, int id, int x, int y, int count, boolean right) {
		int mods = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		Gui.later(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, count,
				right && id == MouseEvent.MOUSE_PRESSED, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
	}

	/** A left click (count 2: the second of a double click) at the point. */
	static void click(Component c, int x, int y, int count) {
		mouse(c, MouseEvent.MOUSE_ENTERED, x, y, 0, false);
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y, count, false);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y, count, false);
		mouse(c, MouseEvent.MOUSE_CLICKED, x, y, count, false);
	}

	static ActionButton toolButton(ArchiveFrame frame, String toolTip) {
		return Gui.find(frame.getContentPane(), ActionButton.class, b -> toolTip.equals(b.getToolTipText()));
	}

	static ArchiveFrame open(File zip) throws Exception {
		ArchiveFrame frame = Gui.start(zip.getPath());
		Gui.waitUntil(() -> table(frame).getAllEntries().length > 0);
		return frame;
	}

	@Test
	void showFoldersFromToolbarButtonAndMenu() throws Exception {
		ArchiveFrame frame = open(Gui.zip(new File(dir, "f.zip"), "a.txt", "sub/", "sub/b.txt"));
		assertEquals(Arrays.asList("a.txt", "sub/b.txt"), listed(frame));
		ActionButton button = toolButton(frame, "Show or hide the folders");
		JMenuItem item = Gui.find(frame.getJMenuBar(), JMenuItem.class, m -> "Show Folders".equals(m.getText()));
		click(button, 2, 2, 1);
		Gui.waitUntil(() -> item.isSelected() && button.isPressed());
		assertEquals(Arrays.asList("sub/", "a.txt", "sub/b.txt"), listed(frame));
		Gui.menu(frame, "Options", "Show Folders");
		Gui.waitUntil(() -> !item.isSelected() && !button.isPressed());
		assertEquals(Arrays.asList("a.txt", "sub/b.txt"), listed(frame));
	}

	@Test
	void headerClickSortsSecondReversesAndSortMenusSort() throws Exception {
		ArchiveFrame frame = open(Gui.zip(new File(dir, "s.zip"), "zz.txt", "a.txt", "mmmm.txt"));
		SortableTableHeader header = Gui.find(table(frame), SortableTableHeader.class, h -> true);
		Rectangle size = Gui.onEdt(() -> header.getHeaderRect(header.getColumnModel().getColumnIndex("Size")));
		click(header, size.x + 5, 5, 1);
		Gui.waitUntil(() -> header.getSortColumn() == 3);
		assertEquals(Arrays.asList("a.txt", "zz.txt", "mmmm.txt"), listed(frame));
		click(header, size.x + 5, 5, 1);
		Gui.waitUntil(() -> !header.isAscending());
		assertEquals(Arrays.asList("mmmm.txt", "zz.txt", "a.txt"), listed(frame));

		// each Sort menu entry sorts by the column it names
		for (int col = 0; col < 8; col++) {
			String name = table(frame).getTable().getModel().getColumnName(col);
			Gui.click(Gui.find(frame.getJMenuBar(), JMenuItem.class, m -> ("Sort by " + name).equalsIgnoreCase(m.getText())));
			int c = col;
			Gui.waitUntil(() -> header.getSortColumn() == c && header.isAscending());
		}
		Gui.menu(frame, "Edit", "Sort by name");
		Gui.waitUntil(() -> header.getSortColumn() == 0);
		assertEquals(Arrays.asList("a.txt", "mmmm.txt", "zz.txt"), listed(frame));

		// job 26: a right click shows the popup menu, whose Sort by size sorts
		mouse(table(frame).getTable(), MouseEvent.MOUSE_PRESSED, 5, 5, 1, true);
		JPopupMenu shown = Gui.waitFor(() -> {
			for (Window w : Window.getWindows())
				for (JPopupMenu p : Gui.findAll(w, JPopupMenu.class, JPopupMenu::isShowing))
					return p;
			return null;
		});
		Gui.click(Gui.find(shown, JMenuItem.class, m -> "Sort by size".equals(m.getText())));
		Gui.waitUntil(() -> header.getSortColumn() == 3);
		assertEquals(Arrays.asList("a.txt", "zz.txt", "mmmm.txt"), listed(frame));
	}

	@Test
	void selectAllFindAndStatusBar() throws Exception {
		File zip = Gui.zip(new File(dir, "t.zip"), "one.txt", "sub/", "sub/two.txt", "sub/three.dat");
		ArchiveFrame frame = open(zip);
		StatusPanel status = Gui.find(frame.getContentPane(), StatusPanel.class, s -> true);
		String texts = Gui.texts(status);
		assertTrue(texts.contains("Compressed size: " + zip.length() + " bytes"), texts);
		assertTrue(texts.contains("Total: 3 files  31 bytes"), texts);

		Gui.menu(frame, "Edit", "Select All");
		Gui.waitUntil(() -> table(frame).getSelectedRowCount() == 3);
		assertTrue(Gui.texts(status).contains("Selected: 3"));

		Gui.onEdt(() -> { toolSearch(frame).setText("SUB  txt"); return null; });
		assertEquals(Arrays.asList("sub/two.txt"), listed(frame));
		Gui.onEdt(() -> { toolSearch(frame).setText(""); return null; });
		assertEquals(3, listed(frame).size());
	}

	static JTextField toolSearch(ArchiveFrame frame) {
		return Gui.find(Gui.find(frame.getContentPane(), ToolBar.class, t -> true), JTextField.class, f -> true);
	}

	@Test
	void showToolbarToggles() throws Exception {
		ArchiveFrame frame = Gui.start();
		ToolBar bar = Gui.find(frame.getContentPane(), ToolBar.class, t -> true);
		assertTrue(Gui.onEdt(bar::isVisible));
		Gui.menu(frame, "Options", "Show Toolbar");
		Gui.waitUntil(() -> !bar.isVisible());
		Gui.menu(frame, "Options", "Show Toolbar");
		Gui.waitUntil(bar::isVisible);
	}

	@Test
	void helpMemoryAndAbout() throws Exception {
		ArchiveFrame frame = Gui.start();
		// Gui.menu would press the Help menu itself, whose text is "Help" too
		Gui.click(Gui.find(frame.getJMenuBar(), JMenuItem.class, m -> !(m instanceof JMenu) && "Help".equals(m.getText())));
		JDialog help = Gui.dialog("dcZip Help");
		JEditorPane page = Gui.find(help, JEditorPane.class, p -> true);
		Gui.waitUntil(() -> page.getPage() != null && page.getPage().getPath().endsWith("index.html"));
		URL licence = new URL(page.getPage(), "license.html");
		Gui.later(() -> page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, licence)));
		Gui.waitUntil(() -> licence.equals(page.getPage()));
		List<ActionButton> buttons = Gui.findAll(help, ActionButton.class, b -> true);
		click(buttons.get(1), 2, 2, 1); // back
		Gui.waitUntil(() -> page.getPage().getPath().endsWith("index.html"));
		click(buttons.get(2), 2, 2, 1); // forward
		Gui.waitUntil(() -> licence.equals(page.getPage()));
		click(buttons.get(0), 2, 2, 1); // home
		Gui.waitUntil(() -> page.getPage().getPath().endsWith("index.html"));
		click(buttons.get(3), 2, 2, 1); // stop closes
		Gui.closed("dcZip Help");

		Gui.menu(frame, "Help", "Memory");
		assertTrue(Gui.texts(Gui.dialog("Memory")).contains("Memory limit"));
		Gui.click(Gui.dialog("Memory"), "OK");
		Gui.closed("Memory");
		Gui.menu(frame, "Help", "About");
		assertTrue(Gui.texts(Gui.dialog("About")).contains("Version : " + dczip.VERSION));
		Gui.click(Gui.dialog("About"), "OK");
		Gui.closed("About");
	}
}
