/*
 * Drives a live archive window through the shared Gui helper. Most tests build a small zip in the
 * temporary folder and open it. Each then acts through menus, toolbar buttons, the table header or
 * synthetic mouse events. It polls with waitUntil or waitFor until the widgets reflect the action,
 * then asserts on the listed entry names or the status text. Component state is read through
 * Gui.onEdt so the reads happen on the Swing event thread. Two tests check a listener or the entry
 * model on their own, apart from the window's wiring.
 */
package net.zenderen.applications.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zenderen.components.ActionButton;
import net.zenderen.components.SortableTableHeader;
import net.zenderen.components.ToolBar;

/** The main window's menus, toolbar, list, popup menu, Find field, status bar and Help menu. */
class MainWindowTest {
	@TempDir
	File dir;

	@Test
	void showFoldersFromToolbarButtonAndMenu() throws Exception {
		ArchiveFrame frame = Gui.open(Gui.zip(new File(dir, "f.zip"), "a.txt", "sub/", "sub/b.txt"));
		// Names ending in '/' are folders, and folders start hidden, so only the two files are
		// listed.
		assertEquals(Arrays.asList("a.txt", "sub/b.txt"), Gui.listed(frame));
		ActionButton button = Gui.toolButton(frame, "Show or hide the folders");
		JMenuItem item = Gui.find(frame.getJMenuBar(), JMenuItem.class, m -> "Show Folders".equals(m.getText()));
		// The toolbar button and the menu item share one toggle, so a click on either must flip
		// both. The test checks this by waiting on the item's selected state and the button's
		// pressed state together.
		Gui.click(button, 2, 2, 1);
		Gui.waitUntil(() -> item.isSelected() && button.isPressed());
		// With folders shown, the folder is listed before the files.
		assertEquals(Arrays.asList("sub/", "a.txt", "sub/b.txt"), Gui.listed(frame));
		Gui.menu(frame, "Options", "Show Folders");
		Gui.waitUntil(() -> !item.isSelected() && !button.isPressed());
		assertEquals(Arrays.asList("a.txt", "sub/b.txt"), Gui.listed(frame));
	}

	@Test
	void headerClickSortsSecondReversesAndSortMenusSort() throws Exception {
		ArchiveFrame frame = Gui.open(Gui.zip(new File(dir, "s.zip"), "zz.txt", "a.txt", "mmmm.txt"));
		SortableTableHeader header = Gui.find(Gui.table(frame), SortableTableHeader.class, h -> true);
		// The header rectangle is looked up by column title, so the click lands on Size wherever
		// that column sits.
		Rectangle size = Gui.onEdt(() -> header.getHeaderRect(header.getColumnModel().getColumnIndex("Size")));
		Gui.click(header, size.x + 5, 5, 1);
		// Size is model column 3, and a first click sorts ascending, giving a.txt, zz.txt,
		// mmmm.txt.
		Gui.waitUntil(() -> header.getSortColumn() == 3);
		assertEquals(Arrays.asList("a.txt", "zz.txt", "mmmm.txt"), Gui.listed(frame));
		// A second click on the same column reverses the order rather than changing the column.
		Gui.click(header, size.x + 5, 5, 1);
		Gui.waitUntil(() -> !header.isAscending());
		assertEquals(Arrays.asList("mmmm.txt", "zz.txt", "a.txt"), Gui.listed(frame));

		// each Sort menu entry sorts by the column it names
		for (int col = 0; col < 8; col++) {
			String name = Gui.table(frame).getTable().getModel().getColumnName(col);
			// Menu texts are matched, ignoring case, against "Sort by " plus the model's column
			// name, so each of the eight columns needs a menu entry with that wording.
			Gui.click(Gui.find(frame.getJMenuBar(), JMenuItem.class, m -> ("Sort by " + name).equalsIgnoreCase(m.getText())));
			int c = col;
			// c is an effectively final copy of col for the lambda. Each entry must leave its own
			// column sorted ascending, whatever the previous entry did.
			Gui.waitUntil(() -> header.getSortColumn() == c && header.isAscending());
		}
		Gui.menu(frame, "Edit", "Sort by name");
		Gui.waitUntil(() -> header.getSortColumn() == 0);
		assertEquals(Arrays.asList("a.txt", "mmmm.txt", "zz.txt"), Gui.listed(frame));

		// A right click on zz.txt selects it and shows the popup menu, whose Sort by size sorts
		Rectangle zz = Gui.onEdt(() -> Gui.table(frame).getTable().getCellRect(2, 0, true));
		// In name order row 2 is zz.txt. The last argument flags the press as the popup trigger,
		// so the press alone must open the menu.
		Gui.mouse(Gui.table(frame).getTable(), MouseEvent.MOUSE_PRESSED, 5, zz.y + 2, 1, true);
		// The popup may sit in a window of its own, so every window is searched for a showing
		// popup menu. The lambda returns null until one turns up.
		JPopupMenu shown = Gui.waitFor(() -> {
			for (Window w : Window.getWindows())
				for (JPopupMenu p : Gui.findAll(w, JPopupMenu.class, JPopupMenu::isShowing))
					return p;
			return null;
		});
		Gui.click(Gui.find(shown, JMenuItem.class, m -> "Sort by size".equals(m.getText())));
		Gui.waitUntil(() -> header.getSortColumn() == 3);
		assertEquals(Arrays.asList("a.txt", "zz.txt", "mmmm.txt"), Gui.listed(frame));
		// the entry viewed is still zz.txt, now at another row
		assertEquals("zz.txt", Gui.onEdt(() -> Gui.table(frame).getFocusedEntry().getName()));
	}

	@Test
	void popupListenerShowsOnAPressThatIsTheTrigger() throws Exception {
		ArchiveFrame frame = Gui.start();
		// A fresh popup menu on the status panel tests PopupMouseListener by itself, apart from
		// the window's own menus.
		StatusPanel status = Gui.find(frame.getContentPane(), StatusPanel.class, s -> true);
		JPopupMenu popup = new JPopupMenu();
		popup.add("x");
		status.addMouseListener(new PopupMouseListener(popup));
		// Only a press flagged as the trigger is sent, with no release, so the listener must act
		// on the press.
		Gui.mouse(status, MouseEvent.MOUSE_PRESSED, 5, 5, 1, true);
		Gui.waitUntil(popup::isShowing);
	}

	@Test
	void selectAllFindAndStatusBar() throws Exception {
		File zip = Gui.zip(new File(dir, "t.zip"), "one.txt", "sub/", "sub/two.txt", "sub/three.dat");
		ArchiveFrame frame = Gui.open(zip);
		StatusPanel status = Gui.find(frame.getContentPane(), StatusPanel.class, s -> true);
		String texts = Gui.texts(status);
		// The compressed size shown is the archive file's length. The total counts only the three
		// files, not the folder.
		assertTrue(texts.contains("Compressed size: " + zip.length() + " bytes"), texts);
		assertTrue(texts.contains("Total: 3 files  31 bytes"), texts);

		Gui.menu(frame, "Edit", "Select All");
		// Folders are hidden, so Select All selects the three file rows.
		Gui.waitUntil(() -> Gui.table(frame).getSelectedRowCount() == 3);
		assertTrue(Gui.texts(status).contains("Selected: 3"));

		// The Find text is split on spaces and matched ignoring case, and every term must match.
		// one.txt lacks "sub" and sub/three.dat lacks "txt", which leaves only sub/two.txt; the
		// doubled space does no harm.
		Gui.onEdt(() -> { toolSearch(frame).setText("SUB  txt"); return null; });
		assertEquals(Arrays.asList("sub/two.txt"), Gui.listed(frame));
		// Filtering drops the selection, so the status shows zero selected.
		assertTrue(Gui.texts(status).contains("Selected: 0"), Gui.texts(status));
		// An empty Find text lists all three files again.
		Gui.onEdt(() -> { toolSearch(frame).setText(""); return null; });
		assertEquals(3, Gui.listed(frame).size());
	}

	@Test
	void findOnTheEntryModelDropsTheSelectionOfATableOnIt() throws Exception {
		ZipTableModel model = new ZipTableModel();
		JTable table = new JTable(model);
		// b.txt at row 1 is selected, then the filter "a" hides it. The selection is dropped
		// rather than moved to a remaining row.
		model.setEntries(new ArrayList<>(Arrays.asList(new ArchiveEntry("a.txt", false, null, 0), new ArchiveEntry("b.txt", false, null, 1))));
		table.setRowSelectionInterval(1, 1);
		model.setFilter("a");
		assertEquals(0, table.getSelectedRowCount());
	}

	/**
	 * The first text field inside the toolbar is the Find field.
	 */
	static JTextField toolSearch(ArchiveFrame frame) {
		return Gui.find(Gui.find(frame.getContentPane(), ToolBar.class, t -> true), JTextField.class, f -> true);
	}

	@Test
	void showToolbarToggles() throws Exception {
		ArchiveFrame frame = Gui.start();
		ToolBar bar = Gui.find(frame.getContentPane(), ToolBar.class, t -> true);
		assertTrue(Gui.onEdt(bar::isVisible));
		Gui.menu(frame, "Options", "Show Toolbar");
		// The menu item hides the toolbar.
		Gui.waitUntil(() -> !bar.isVisible());
		// Preferences > OK leaves the toolbar as the menu has it
		Gui.menu(frame, "Options", "Preferences...");
		Gui.click(Gui.dialog("Preferences"), "OK");
		Gui.closed("Preferences");
		assertFalse(Gui.onEdt(bar::isVisible));
		Gui.menu(frame, "Options", "Show Toolbar");
		Gui.waitUntil(bar::isVisible);
	}

	@Test
	void helpMemoryAndAbout() throws Exception {
		ArchiveFrame frame = Gui.start();
		Gui.menu(frame, "Help", "Help");
		JDialog help = Gui.dialog("dcZip Help");
		JEditorPane page = Gui.find(help, JEditorPane.class, p -> true);
		// The page loads asynchronously, so the test waits for a page whose path ends in
		// index.html.
		Gui.waitUntil(() -> page.getPage() != null && page.getPage().getPath().endsWith("index.html"));
		URL licence = new URL(page.getPage(), "license.html");
		// A hyperlink activation is fired by hand on the event thread. It follows a link to
		// license.html, resolved against the current page.
		Gui.later(() -> page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, licence)));
		Gui.waitUntil(() -> licence.equals(page.getPage()));
		// The dialog's buttons are taken in the order they appear in it. Back and forward must
		// retrace the one link followed.
		List<ActionButton> buttons = Gui.findAll(help, ActionButton.class, b -> true);
		Gui.click(buttons.get(1), 2, 2, 1); // back
		Gui.waitUntil(() -> page.getPage().getPath().endsWith("index.html"));
		Gui.click(buttons.get(2), 2, 2, 1); // forward
		Gui.waitUntil(() -> licence.equals(page.getPage()));
		Gui.click(buttons.get(0), 2, 2, 1); // home
		Gui.waitUntil(() -> page.getPage().getPath().endsWith("index.html"));
		Gui.click(buttons.get(3), 2, 2, 1); // stop closes
		Gui.closed("dcZip Help");

		Gui.menu(frame, "Help", "Memory");
		// Each dialog is closed with OK and waited on until it is gone before the next one opens.
		assertTrue(Gui.texts(Gui.dialog("Memory")).contains("Memory limit"));
		Gui.click(Gui.dialog("Memory"), "OK");
		Gui.closed("Memory");
		Gui.menu(frame, "Help", "About");
		// The About text must carry the application's version constant.
		assertTrue(Gui.texts(Gui.dialog("About")).contains("Version : " + dczip.VERSION));
		Gui.click(Gui.dialog("About"), "OK");
		Gui.closed("About");
	}
}
