package net.zenderen.applications.zip;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.components.AutoCompleteComboBox;
import net.zenderen.components.ButtonLabels;
import net.zenderen.components.DialogUtils;
import net.zenderen.components.files.GlobMatcher;

/**
 * Dialog used to ask the user if the chosen items should
 * be deleted, all items should be deleted or selected by
 * wildcard and then deleted.
 *
 */
public class DeleteDialog implements ActionListener {
	public static final int OPTION_OK = 0;
	public static final int OPTION_CANCEL = 1;

	/**
	 * Scope values start at 10, so they cannot be confused with the option values 0 and 1.
	 */
	public static final int SCOPE_ALL = 10;
	public static final int SCOPE_SELECTED = 11;
	public static final int SCOPE_FILES = 12;

	private JDialog dialog;
	private int result;

	private JPanel panel;

	private JLabel messageLabel = new JLabel(Messages.getText("deleteFileDialog.delete"));
	private JRadioButton allItemsButton = new JRadioButton(Messages.getText("deleteFileDialog.allItems"));
	private JRadioButton selectedItemsButton = new JRadioButton(Messages.getText("deleteFileDialog.selectedItems"));
	private JRadioButton filesButton = new JRadioButton(Messages.getText("deleteFileDialog.files"));
	/**
	 * This button is never added to a panel. Selecting it clears the visible choices, because a
	 * button group keeps one button selected.
	 */
	private JRadioButton noSelectionButton = new JRadioButton();

	private AutoCompleteComboBox fileNameCombo = new AutoCompleteComboBox();

	private JButton deleteButton = new JButton(ButtonLabels.BUTTON_DELETE);
	private JButton cancelButton = new JButton(ButtonLabels.BUTTON_CANCEL);

	/**
	 * Constructor
	 */
	public DeleteDialog() {
		ButtonGroup buttonGroup = new ButtonGroup();

		buttonGroup.add(allItemsButton);
		buttonGroup.add(selectedItemsButton);
		buttonGroup.add(filesButton);
		buttonGroup.add(noSelectionButton);

		// One column and two rows: Delete above Cancel.
		double[][] buttonPanelSize = {
				{TableLayout.FILL},
				{TableLayout.PREFERRED, TableLayout.PREFERRED}};

		TableLayout buttonLayout = new TableLayout(buttonPanelSize);

		buttonLayout.setVGap(5);

		JPanel buttonPanel = new JPanel(buttonLayout);

		buttonPanel.add(deleteButton, "0,0");
		buttonPanel.add(cancelButton, "0,1");
		buttonPanel.setBorder(new EmptyBorder(0, 13, 0, 0));

		// file name section

		double[][] fileSize = {
				{TableLayout.PREFERRED, TableLayout.FILL},
				{TableLayout.PREFERRED}};

		TableLayout fileLayout = new TableLayout(fileSize);

		fileLayout.setHGap(3);

		JPanel filePanel = new JPanel(fileLayout);

		filePanel.add(filesButton, "0,0");
		filePanel.add(fileNameCombo, "1,0");

		// main panel

		double[][] panelSize = {
				{TableLayout.FILL},
				{TableLayout.FILL, TableLayout.FILL, TableLayout.FILL}};

		TableLayout panelLayout = new TableLayout(panelSize);

		panelLayout.setVGap(5);

		JPanel additionalPanel = new JPanel(panelLayout);

		additionalPanel.add(allItemsButton, "0,0");
		additionalPanel.add(selectedItemsButton, "0,1");
		additionalPanel.add(filePanel, "0,2");

		// Three columns: the message, the options filling the width, and the buttons.
		double[][] rootPanelSize = {
				{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
				{TableLayout.PREFERRED}};

		TableLayout rootPanelLayout = new TableLayout(rootPanelSize);

		rootPanelLayout.setHGap(5);

		// put the message and get the things together
		panel = new JPanel(rootPanelLayout);
		// Column 0, row 0, aligned to the left and top.
		panel.add(messageLabel, "0,0,L,T");
		panel.add(additionalPanel, "1,0");
		panel.add(buttonPanel, "2,0");
		panel.setBorder(new EmptyBorder(5, 5, 15, 5));

		// add listeners
		allItemsButton.addActionListener(this);
		// Choosing all items or files re-enables Delete after setSelectionEnabled(false) disabled
		// it.
		filesButton.addActionListener(this);
		// Fires when a name is entered or picked in the combo box.
		fileNameCombo.addActionListener(this);
		deleteButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	/**
	 * Show dialog with the specified title and return
	 * the selected option when the dialog is closed.
	 * @param c component in which to center the dialog
	 * @param title dialog title
	 * @return either OPTION_OK or OPTION_CANCEL
	 */
	public int showDialog(Component c, String title) {
		dialog = DialogUtils.createModalDialog(c, title);

		KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(OPTION_CANCEL);
			}
		};

		// Escape and the close box both cancel. The default close action is disabled, so only
		// close() hides the dialog.
		dialog.getRootPane().registerKeyboardAction(listener, keystroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close(OPTION_CANCEL);
			}
		});

		JPanel panel = (JPanel) dialog.getContentPane();
		panel.setLayout(new BorderLayout());
		panel.add("Center", this.panel);

		dialog.invalidate(); // tell layout manager to recalculate minimums
		dialog.pack();
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		DialogUtils.positionRelativeTo(c, dialog);
		// Enter triggers Delete, which still goes through the wildcard confirmation.
		dialog.getRootPane().setDefaultButton(deleteButton);
		dialog.show();

		return result;
	}

	/**
	 * Get scope for deleting items, one of:
	 * SCOPE_ALL, SCOPE_SELECTED, SCOPE_FILES
	 * @return delete scope
	 */
	public int getScope() {
		if (allItemsButton.isSelected()) {
			return SCOPE_ALL;
		} else if (selectedItemsButton.isSelected()) {
			return SCOPE_SELECTED;
		} else {
			// Also returned when the hidden button is selected, that is, when no visible choice is
			// made.
			return SCOPE_FILES;
		}
	}

	/**
	 * Enable or disable selected item option
	 * @param enabled true if enabled
	 */
	public void setSelectionEnabled(boolean enabled) {
		if (enabled) {
			selectedItemsButton.setEnabled(true);
			// Enabling selects "selected items" and enables Delete. Disabling moves the selection
			// to the hidden button and keeps Delete off until all items or files is chosen.
			selectedItemsButton.setSelected(true);
			deleteButton.setEnabled(true);
		} else {
			selectedItemsButton.setEnabled(false);
			noSelectionButton.setSelected(true);
			deleteButton.setEnabled(false);
		}
	}

	/**
	 * Get file wildcard to match against files to be deleted
	 * @return file name wildcard
	 */
	public String getFileName() {
		Object item = fileNameCombo.getModel().getSelectedItem();

		if (item == null) {
			return null;
		}

		// Returns null when nothing is selected. Surrounding spaces are trimmed, so " *.txt "
		// becomes "*.txt".
		return item.toString().trim();
	}

	/**
	 * Close the dialog
	 * @param newResult ok, cancel
	 */
	public void close(int newResult) {
		result = newResult;
		dialog.setVisible(false);
		dialog.dispose();
		// The dialog is cleared, so close() can run only once per showDialog.
		dialog = null;
	}

	/**
	 * Listener for buttons and comboboxes
	 * @param e action event
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == allItemsButton) {
			deleteButton.setEnabled(true);
		} else if (source == filesButton) {
			deleteButton.setEnabled(true);
		} else if (source == fileNameCombo) {
			String fileName = getFileName();

			// Only plain names are added to the combo list; wildcard patterns are not.
			if (!GlobMatcher.isGlob(fileName)) {
				fileNameCombo.addItem(fileName);
			}
		} else if (source == deleteButton) {
			// warn if this was 'all files'
			if (filesButton.isSelected()) {
				String name = getFileName();
				if (GlobMatcher.isGlob(name)) {
					// A wildcard delete needs confirmation: only a yes answer closes with OK,
					// otherwise the dialog stays open.
					if (DialogUtils.confirmYesNo(dialog, "Delete all files?") != DialogUtils.NO) {
						close(OPTION_OK);
					}
				} else {
					close(OPTION_OK);
				}
			} else {
				close(OPTION_OK);
			}
		} else if (source == cancelButton) {
			close(OPTION_CANCEL);
		}
	}
}
