package net.zenderen.components.files;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.components.DialogUtils;

/**
 * A JFileChooser whose dialog opens where it was last and which keeps the folders of the files
 * approved in it, newest first. Those folders are offered in a combo box beside the files;
 * picking one moves the chooser there.
 */
public class FileChooser extends JFileChooser {
	// the most folders kept in the history
	private static final int HISTORY_SIZE = 8;
	// the folders of approved files, newest first
	private ArrayList history = new ArrayList();
	// where the dialog was last, or null to let the chooser place it
	private Rectangle dialogBounds;
	// the dialog on display, kept to read its bounds after it closes
	private JDialog shownDialog;
	private JComboBox historyBox = new JComboBox();
	private JPanel historyPanel;

	public FileChooser() {
		super();
		historyBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXX");
		historyBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File folder = (File) historyBox.getSelectedItem();
				if (folder != null) {
					setCurrentDirectory(folder);
				}
			}
		});
		double[][] sizes = { { TableLayout.PREFERRED }, { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL } };
		TableLayout layout = new TableLayout(sizes);
		layout.setVGap(5);
		historyPanel = new JPanel(layout);
		historyPanel.setBorder(new EmptyBorder(0, 10, 0, 0));
		historyPanel.add(new JLabel("Recent folders:"), "0,0");
		historyPanel.add(historyBox, "0,1");
	}

	/**
	 * Replaces the choosable filters with the given ones, which must also be chooser filters (as
	 * ExtensionFilter is), and selects the first. The callers give their own "All files" filter.
	 */
	public void setFilters(FileFilter[] filters) {
		resetChoosableFileFilters();
		setAcceptAllFileFilterUsed(false);
		for (int i = 0; i < filters.length; i++) {
			addChoosableFileFilter((javax.swing.filechooser.FileFilter) filters[i]);
		}
		setFileFilter((javax.swing.filechooser.FileFilter) filters[0]);
	}

	public void setFileFilters(FileFilter[] filters) {
		setFilters(filters);
	}

	public void setApproveText(String text) {
		setApproveButtonText(text);
	}

	/**
	 * Shows the dialog with the given title, keeping the approve text and dialog type set before.
	 * Returns APPROVE_OPTION (0) when a file is approved, and then puts its folder first in the
	 * history.
	 */
	public int showDialog(Component parent, String title) {
		setDialogTitle(title);
		// JFileChooser takes a non-null text as the button's and turns the dialog into a custom one.
		int result = super.showDialog(parent, null);
		dialogBounds = shownDialog.getBounds();
		shownDialog = null;
		if (result == APPROVE_OPTION) {
			File folder = getSelectedFile().getAbsoluteFile().getParentFile();
			history.remove(folder);
			history.add(0, folder);
			while (history.size() > HISTORY_SIZE) {
				history.remove(history.size() - 1);
			}
			updateHistory();
		}
		return result;
	}

	/** Places the dialog where it was last, kept on the screen. */
	protected JDialog createDialog(Component parent) {
		shownDialog = super.createDialog(parent);
		if (dialogBounds != null) {
			DialogUtils.positionWindow(null, shownDialog, dialogBounds);
		}
		return shownDialog;
	}

	public Rectangle getDialogBounds() {
		return dialogBounds;
	}

	public void setDialogBounds(Rectangle bounds) {
		dialogBounds = bounds;
	}

	public ArrayList getHistory() {
		return history;
	}

	/** Sets the folders offered, newest first; null (nothing saved yet) means none. */
	public void setHistory(ArrayList folders) {
		history = (folders == null) ? new ArrayList() : folders;
		updateHistory();
	}

	/** Fills the combo box from the history; it shows only when there is a folder to offer. */
	private void updateHistory() {
		historyBox.setModel(new DefaultComboBoxModel(history.toArray()));
		setAccessory(history.isEmpty() ? null : historyPanel);
	}
}
