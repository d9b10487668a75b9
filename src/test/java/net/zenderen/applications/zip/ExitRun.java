package net.zenderen.applications.zip;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.zenderen.components.ButtonLabels;
import net.zenderen.components.SortableTableHeader;

/**
 * Run by ExitTest in a child JVM, since the program ends with System.exit: starts the program,
 * does a user's steps and leaves the program to exit. Prints what the test checks as "key=value"
 * lines. Arguments: "1" and the archive to open (first run), or "2" (second run).
 */
final class ExitRun {

	public static void main(String[] args) {
		try {
			if ("1".equals(args[0]))
				first(new File(args[1]));
			else
				second();
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(3);
		}
	}

	/** Opens the archive, changes a preference, the columns and the comment, exits. */
	private static void first(File zip) throws Exception {
		ArchiveFrame frame = Gui.start();
		place(frame, new Rectangle(10, 20, 900, 600));
		Gui.menu(frame, "File", "Open...");
		JDialog open = Gui.dialog("Open");
		JFileChooser chooser = Gui.find(open, JFileChooser.class, c -> true);
		place(open, new Rectangle(31, 33, 500, 400));
		Gui.onEdt(() -> { chooser.setSelectedFile(zip); chooser.approveSelection(); return null; });
		EntryTablePanel table = Gui.table(frame);
		Gui.waitUntil(() -> table.getAllEntries().length == 3);

		Gui.menu(frame, "Options", "Preferences...");
		JDialog prefs = Gui.dialog("Preferences");
		JCheckBox grid = Gui.find(prefs, JCheckBox.class, b -> "Show grid lines".equals(b.getText()));
		Gui.click(grid);
		Gui.waitUntil(grid::isSelected);
		Gui.click(prefs, ButtonLabels.BUTTON_OK);
		Gui.closed("Preferences");

		// moved by the user, then closed: the Extract and Add dialogs (also their folder), the help
		move(frame, "Extract...", "Extract", new Rectangle(37, 41, 500, 500), "Cancel");
		move(frame, "Add...", "Add", new Rectangle(43, 47, 500, 500), ButtonLabels.BUTTON_CANCEL);
		JDialog help = help(frame);
		place(help, new Rectangle(51, 53, 400, 300));
		Gui.later(() -> help.dispatchEvent(new WindowEvent(help, WindowEvent.WINDOW_CLOSING)));
		Gui.closed("dcZip Help");

		// the first column dragged to third place, the new first one widened
		Gui.onEdt(() -> {
			TableColumnModel model = table.getTable().getColumnModel();
			SortableTableHeader header = Gui.find(table, SortableTableHeader.class, h -> true);
			model.moveColumn(0, 2);
			TableColumn column = model.getColumn(0);
			header.setResizingColumn(column);
			column.setWidth(column.getWidth() + 55);
			header.setResizingColumn(null);
			return null;
		});
		columns(table);

		Gui.menu(frame, "Edit", "Comment...");
		JDialog comment = Gui.dialog("Comment");
		Gui.onEdt(() -> { Gui.find(comment, JTextArea.class, a -> true).setText("changed"); return null; });
		Gui.click(comment, ButtonLabels.BUTTON_OK);
		Gui.closed("Comment");

		Gui.menu(frame, "File", "Exit");
		Gui.click(Gui.dialog("Confirm action"), "Cancel");
		Gui.closed("Confirm action");
		Thread.sleep(500);
		System.out.println("running=" + Gui.onEdt(frame::isShowing));

		Gui.later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		Gui.click(Gui.dialog("Confirm action"), "No");
	}

	/** Shows the columns and grid, opens the archive from the History menu, shows the help, exits. */
	private static void second() throws Exception {
		ArchiveFrame frame = Gui.start();
		EntryTablePanel table = Gui.table(frame);
		columns(table);
		System.out.println("bounds=" + Gui.onEdt(frame::getBounds));
		System.out.println("grid=" + Gui.onEdt(table.getTable()::getShowHorizontalLines));
		JMenu history = Gui.find(frame.getJMenuBar(), JMenu.class, m -> "History".equals(m.getText()));
		JMenuItem item = Gui.find(history, JMenuItem.class, i -> i != history);
		System.out.println("history=" + item.getActionCommand());
		Gui.click(item);
		Gui.waitUntil(() -> table.getAllEntries().length == 3);
		System.out.println("title=" + Gui.onEdt(frame::getTitle));
		System.out.println("help=" + Gui.onEdt(help(frame)::getBounds));
		Gui.menu(frame, "File", "Exit");
	}

	private static void move(ArchiveFrame frame, String item, String title, Rectangle bounds, String cancel) throws Exception {
		Gui.menu(frame, "Edit", item);
		JDialog dialog = Gui.dialog(title);
		place(dialog, bounds);
		Gui.onEdt(() -> {
			// the folder browser goes up one folder, from user.home to the test folder
			JComboBox folders = Gui.find(dialog, JComboBox.class, c -> c.getItemCount() > 0
					&& c.getItemAt(0).getClass().getSimpleName().equals("FolderModelEntry"));
			folders.setSelectedIndex(folders.getSelectedIndex() - 1);
			return null;
		});
		Gui.click(dialog, cancel);
		Gui.closed(title);
	}

	/**
	 * Moves the window as a user does, until it stays there: the display reports the place it
	 * first gave a new window a while later, and that report moves the window back.
	 */
	private static void place(Window window, Rectangle bounds) throws Exception {
		int[] held = { 0 };
		Gui.waitUntil(() -> {
			if (!window.getBounds().equals(bounds)) {
				window.setBounds(bounds);
				held[0] = 0;
			}
			return ++held[0] > 5;
		});
	}

	private static JDialog help(ArchiveFrame frame) throws Exception {
		Gui.menu(frame, "Help", "Help");
		return Gui.dialog("dcZip Help");
	}

	/** Prints the columns in view order as modelIndex:preferredWidth. */
	private static void columns(EntryTablePanel table) throws Exception {
		StringBuilder b = new StringBuilder("columns=");
		Gui.onEdt(() -> {
			TableColumnModel model = table.getTable().getColumnModel();
			for (int i = 0; i < model.getColumnCount(); i++)
				b.append(model.getColumn(i).getModelIndex()).append(':').append(model.getColumn(i).getPreferredWidth()).append(',');
			return null;
		});
		System.out.println(b);
	}
}
