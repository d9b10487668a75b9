package net.zenderen.applications.zip;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import net.zenderen.components.ActionButton;
import net.zenderen.components.ShortcutList;

/**
 * Test helper: starts the program and drives its windows from the test thread as a user does.
 * Actions that may open a modal dialog are posted to the event thread and not waited for.
 */
final class Gui {
	private static final long TIMEOUT = 20000;

	private Gui() {
	}

	/** Starts the program as its main method does; a first start accepts the licence. */
	static ArchiveFrame start(String... args) throws Exception {
		for (Frame old : Frame.getFrames())
			if (old instanceof ArchiveFrame)
				onEdt(() -> { old.dispose(); return null; });
		boolean accepted = dczip.VERSION.equals(Prefs.getInstance().lastPath);
		dczip.main(args);
		if (!accepted) {
			JDialog terms = dialog("End User License Agreement");
			click(find(terms, JCheckBox.class, b -> true));
			waitUntil(() -> find(terms, AbstractButton.class, b -> "OK".equals(b.getText())).isEnabled());
			click(terms, "OK");
		}
		ArchiveFrame frame = waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof ArchiveFrame && f.isShowing())
					return (ArchiveFrame) f;
			return null;
		});
		waitUntil(() -> dczip.VERSION.equals(Prefs.getInstance().lastPath) && !anyDialog());
		return frame;
	}

	/** Runs the call on the event thread and gives its result. */
	static <T> T onEdt(Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Posts the action to the event thread without waiting: it may open a modal dialog. */
	static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	static void waitUntil(BooleanSupplier condition) throws Exception {
		waitFor(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
	}

	/** Polls the supplier on the event thread until it gives something other than null. */
	static <T> T waitFor(Callable<T> supplier) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			T value = onEdt(supplier);
			if (value != null)
				return value;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	static boolean anyDialog() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				return true;
		return false;
	}

	/** Waits for a showing dialog with the title. */
	static JDialog dialog(String title) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			return null;
		});
	}

	/** Waits until no dialog with the title shows. */
	static void closed(String title) throws Exception {
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					return false;
			return true;
		});
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> all = findAll(root, type, test);
		if (all.isEmpty())
			throw new AssertionError("no " + type.getSimpleName() + " found");
		return all.get(0);
	}

	static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<>();
		collect(root, type, test, found);
		return found;
	}

	private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
		if (type.isInstance(c) && test.test(type.cast(c)))
			found.add(type.cast(c));
		if (c instanceof JMenu)
			for (Component child : ((JMenu) c).getMenuComponents())
				collect(child, type, test, found);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, test, found);
	}

	/** Presses the button with the text. */
	static void click(Container root, String text) {
		click(find(root, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing()));
	}

	static void click(AbstractButton button) {
		later(button::doClick);
	}

	/** Chooses a menu item by its menu and item text, as from the menu bar. */
	static void menu(ArchiveFrame frame, String menu, String item) {
		JMenu m = find(frame.getJMenuBar(), JMenu.class, x -> menu.equals(x.getText()));
		click(find(m, JMenuItem.class, x -> !(x instanceof JMenu) && item.equals(x.getText())));
	}

	/** Text of every label under the component, joined. */
	static String texts(Container root) throws Exception {
		return onEdt(() -> {
			StringBuilder b = new StringBuilder();
			for (JLabel l : findAll(root, JLabel.class, x -> x.getText() != null))
				b.append(l.getText()).append('\n');
			return b.toString();
		});
	}

	/** Writes a zip with java.util.zip; names ending in '/' are folders, others hold their name. */
	static File zip(File file, String... names) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/"))
					out.write(name.getBytes("UTF-8"));
				out.closeEntry();
			}
		}
		return file;
	}

	/** Presses the key on the entry list: runs the action its key binding names. */
	static void key(ArchiveFrame frame, String key) throws Exception {
		JTable table = find(frame.getContentPane(), JTable.class, t -> true);
		onEdt(() -> {
			Object name = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(key));
			later(() -> table.getActionMap().get(name).actionPerformed(new ActionEvent(table, 0, null)));
			return null;
		});
	}

	/** Clicks the first shortcut, the test's folder. */
	static void shortcut(JDialog dialog) throws Exception {
		ShortcutList list = find(dialog, ShortcutList.class, s -> true);
		onEdt(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				list.dispatchEvent(new MouseEvent(list, id, 0, 0, 5, 5, 1, false));
			return null;
		});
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
		onEdt(() -> {
			table.clearSelection();
			for (String name : names)
				table.addRowSelectionInterval(row(table, name), row(table, name));
			return null;
		});
	}

	/** The entries' paths in order, '*' marking an entry from disk. */
	static List<String> paths(ArchiveFrame frame) {
		List<String> list = new ArrayList<>();
		for (ArchiveEntry e : table(frame).getAllEntries())
			list.add(e.getPath() + (e.isOnDisk() ? "*" : ""));
		Collections.sort(list);
		return list;
	}

	static String status(ArchiveFrame frame) throws Exception {
		return texts(find(frame.getContentPane(), StatusPanel.class, s -> true));
	}

	static EntryTablePanel table(ArchiveFrame frame) {
		return find(frame.getContentPane(), EntryTablePanel.class, t -> true);
	}

	/** Paths of the entries listed, in the order shown. */
	static List<String> listed(ArchiveFrame frame) throws Exception {
		TableModel m = table(frame).getTable().getModel();
		return onEdt(() -> {
			List<String> paths = new ArrayList<>();
			for (int r = 0; r < m.getRowCount(); r++)
				paths.add(((ArchiveEntry) m.getValueAt(r, 0)).getPath());
			return paths;
		});
	}

	static void mouse(Component c, int id, int x, int y, int count, boolean right) {
		int mods = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		later(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, count,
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
		return find(frame.getContentPane(), ActionButton.class, b -> toolTip.equals(b.getToolTipText()));
	}

	static ArchiveFrame open(File zip) throws Exception {
		ArchiveFrame frame = start(zip.getPath());
		waitUntil(() -> table(frame).getAllEntries().length > 0);
		return frame;
	}
}
