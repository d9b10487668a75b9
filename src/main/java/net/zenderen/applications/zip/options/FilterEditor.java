package net.zenderen.applications.zip.options;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.applications.zip.Messages;
import net.zenderen.applications.zip.Viewer;
import net.zenderen.components.ButtonLabels;
import net.zenderen.components.DialogUtils;
import net.zenderen.components.IntCallback;
import net.zenderen.components.ItemView;
import net.zenderen.components.ModalDialog;
import net.zenderen.components.ValueChooser;
import net.zenderen.components.files.ExtensionFilter;
import net.zenderen.components.files.FileChooser;

/** A JPanel for entering the details of a Viewer: the file pattern,
 * the action to take and the program to run. */
public class FilterEditor implements ValueChooser, ItemView {
	// the interface used to report status back to the chosen
	IntCallback callback;
	// the JPanel composited in and returned by the getView method
	JPanel panel;
	// the label for the program field
	private JLabel programLabel = new JLabel(Messages.getText("filterEditor.program"));
	// the text field containing the filter pattern
	JTextField filterField = new JTextField(30);
	// the combo box with the list of actions to take
	JComboBox actionBox;
	// the text field containing the path to the program
	JTextField programField = new JTextField(30);
	// the button for browsing to a program file
	private JButton browseButton;
	// the flag determining if they want the confirmation
	// message to be displayed.
	JCheckBox warnCheckBox = new JCheckBox(Messages.getText("filterEditor.warn"));
	// the OK button
	private JButton okButton;
	// the Viewer being edited/added
	Viewer item;
	// the open file dialog used for browsing for the program
	FileChooser fileChooser;
	// the action for the OK button
	private Action okAction;
	// the action for the Cancel button
	private Action cancelAction;
	// the action for the browse button
	private Action browseAction;

	/** Create a new FilterEditor. */
	public FilterEditor() {
		// Actions must exist before buildLayout wraps them in buttons. actionBox must exist before
		// addListeners attaches to it.
		createActions();
		buildLayout();
		addListeners();
	}

	/** Creates the OK, browse and cancel actions. */
	private void createActions() {
		okAction = new AbstractAction(ButtonLabels.BUTTON_OK) {
			public void actionPerformed(ActionEvent ae) {
				// Checks run in order: filter, then action, then program. The first failure shows
				// a message and leaves the dialog open with the Viewer untouched.
				String pattern = filterField.getText();
				if (pattern == null || pattern.length() == 0) {
					showError("The filter must be at least one character in length");
				} else {
					int action = actionBox.getSelectedIndex();
					// -1 means nothing is selected in the combo box.
					if (action == -1) {
						showError("Please choose what action to take with these files.");
					} else {
						// A program path is required only for actions that Viewer.isProgramAction
						// accepts.
						if (Viewer.isProgramAction(action)) {
							String arg = programField.getText();
							if (arg == null || arg.length() == 0) {
								showError("Please choose a program to view these files with.");
								return;
							}
						}
						// Written straight into item, which in edit mode is the Viewer passed to
						// chooseOption. It therefore changes in place, and only on OK.
						item.pattern = filterField.getText();
						item.action = actionBox.getSelectedIndex();
						item.argument = programField.getText();
						item.allFiles = warnCheckBox.isSelected();
						// 0 reports OK to the dialog. The Cancel action and refresh report 1.
						callback.accept(APPROVE_OPTION);
					}
				}
			}
		};
		browseAction = new AbstractAction("...") {
			public void actionPerformed(ActionEvent ae) {
				// Built once on first use and reused for later browses.
				if (fileChooser == null) {
					fileChooser = new FileChooser();
					fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
					FileFilter[] ff = null;
					String osName = System.getProperty("os.name").toLowerCase();
					// The os.name check is case-insensitive. Only systems whose name contains
					// "windows" get the program-file filter.
					if (osName.indexOf("windows") == -1) {
						ff = new FileFilter[1];
						ff[0] = new ExtensionFilter("All Files", "*");
					} else {
						ff = new FileFilter[2];
						ff[0] = new ExtensionFilter("Program files [*.exe/*.dll]", "*.exe/*.dll");
						ff[1] = new ExtensionFilter("All Files", "*");
					}
					fileChooser.setFileFilters(ff);
					fileChooser.setApproveButtonText("OK");
				}
				int result = fileChooser.showDialog(panel, "Select a program to view these files with");
				// Only a result of 0 copies the chosen file's absolute path. Any other result
				// leaves the field as it was.
				if (result == FileChooser.APPROVE_OPTION) {
					File choice = fileChooser.getSelectedFile();
					programField.setText(choice.getAbsolutePath());
				}
			}
		};
		cancelAction = new AbstractAction(ButtonLabels.BUTTON_CANCEL) {
			public void actionPerformed(ActionEvent ae) {
				callback.accept(CANCEL_OPTION);
			}
		};

	}

	/** Creates the contents of the panel. */
	private void buildLayout() {
		// layout size constants
		final double PREFERRED = TableLayout.PREFERRED;
		final double FILL = TableLayout.FILL;
		// create the actions combo box
		actionBox = new JComboBox(Viewer.getActionNames());
		// create the button row panel
		double[][] s1 = { { FILL, FILL }, { PREFERRED } };
		TableLayout l1 = new TableLayout(s1);
		l1.setHGap(5);
		okButton = new JButton(okAction);
		browseButton = new JButton(browseAction);
		JPanel brp = new JPanel(l1);
		brp.add(okButton, "0,0");
		brp.add(new JButton(cancelAction), "1,0");
		// create our main panel
		double[][] s2 = { { PREFERRED, FILL, PREFERRED }, { PREFERRED, PREFERRED, PREFERRED, PREFERRED, FILL } };
		TableLayout l2 = new TableLayout(s2);
		l2.setHGap(5);
		l2.setVGap(5);
		panel = new JPanel(l2);
		panel.add(new JLabel(Messages.getText("filterEditor.filter")), "0,0");
		panel.add(new JLabel(Messages.getText("filterEditor.action")), "0,1");
		panel.add(programLabel, "0,2");
		panel.add(filterField, "1,0,2,0");
		panel.add(actionBox, "1,1,2,1");
		panel.add(programField, "1,2");
		panel.add(browseButton, "2,2");
		panel.add(warnCheckBox, "0,3,2,3");
		panel.add(brp, "0,4,2,4,R,B");
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));// top, right, bottom, left
		// update the browse button width
		int height = programField.getPreferredSize().height;
		// The width is set to the text field's height, giving a square button beside the program
		// field.
		browseButton.setPreferredSize(new Dimension(height, height));
	}

	/** Adds event listeners to the components in the panel. */
	private void addListeners() {
		actionBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateVisibility(actionBox.getSelectedIndex());
			}
		});
	}

	/** Configures the layout depending on the edit/add mode. */
	public int chooseOption(Component parent, Object value) {
		String title = null;
		// A null value means add mode: a new Viewer, empty fields, no action chosen and the
		// warning checked.
		if (value == null) {
			// setup the default item
			item = new Viewer();
			title = "Add";
			filterField.setText(null);
			actionBox.setSelectedIndex(-1);
			programField.setText(null);
			warnCheckBox.setSelected(true);
			updateVisibility(-1);
		} else {
			// setup the item from the one on display
			item = (Viewer) value;
			title = "Edit";
			filterField.setText(item.pattern);
			actionBox.setSelectedIndex(item.action);
			programField.setText(item.argument);
			warnCheckBox.setSelected(item.allFiles);
			// Visibility follows the stored action, so the program fields appear only for actions
			// that need them.
			updateVisibility(item.action);
		}
		return ModalDialog.show(parent, this, title);
	}

	/** Updates the visibility of the given action's specific components. */
	private void updateVisibility(int action) {
		// Warning checkbox visibility depends on Viewer.isEnabled, separately from the program
		// fields.
		boolean isProgram = Viewer.isProgramAction(action);
		boolean isEnabled = Viewer.isEnabled(action);
		programLabel.setVisible(isProgram);
		programField.setVisible(isProgram);
		browseButton.setVisible(isProgram);
		warnCheckBox.setVisible(isEnabled);
	}

	/** Displays error messages in a dialog box. */
	final void showError(String message) {
		DialogUtils.showError(panel, message);
	}

	/** Returns the Viewer used to edit the value. */
	public Object createValue() {
		// Returns the same instance that was edited, or the new Viewer created in add mode.
		return item;
	}

	/** Returns the component redered in the dialog box. */
	public JComponent getView() {
		return panel;
	}

	/** Cancels the dialog. */
	public void refresh() {
		// Treated the same as Cancel.
		callback.accept(CANCEL_OPTION);
	}

	/** Sets the callback used to pass status messages back to the dialog. */
	public void setStatus(IntCallback callback) {
		this.callback = callback;
	}

	/** Returns null as this component does not have a fixed size. */
	public Rectangle getBounds() {
		return null; // allow dialog to choose size
	}

	public void setBounds(Rectangle bounds) {
		// not implemented
	}

	/** Returns the OK button for the dialog. */
	public JButton getButton() {
		return okButton;
	}

}
