package net.zenderen.applications.zip.options;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.applications.zip.Messages;
import net.zenderen.components.ButtonLabels;
import net.zenderen.components.DialogUtils;
import net.zenderen.components.IntCallback;
import net.zenderen.components.ItemView;
import net.zenderen.components.ModalDialog;
import net.zenderen.components.Shortcut;
import net.zenderen.components.ValueChooser;
import net.zenderen.components.files.FolderChooser;

/**
 * Dialog content for adding or editing a Shortcut's name and target folder. OK reports 0 and
 * Cancel reports 1 through the callback.
 */
public class ShortcutEditor implements ValueChooser, ItemView {
	// the interface used to report status back to the chosen
	IntCallback callback;

	JPanel panel;
	// the text field containing the shortcut name
	JTextField nameField = new JTextField(30);
	// the text field containing the shortcut path
	JTextField pathField = new JTextField(30);

	Shortcut shortcut;

	private Action okAction;
	private Action browseAction;
	private Action cancelAction;
	private JButton okButton;

	public ShortcutEditor() {
		// Actions come first because buildLayout builds the OK, Cancel and browse buttons from
		// them.
		createActions();
		buildLayout();
	}

	private void createActions() {
		okAction = new AbstractAction(ButtonLabels.BUTTON_OK) {
			public void actionPerformed(ActionEvent ev) {
				String text = nameField.getText();
				// Both fields must be non-empty. The first empty one shows its message and leaves
				// the Shortcut unchanged.
				if (text == null || text.length() == 0) {
					DialogUtils.showError(panel, Messages.getText("shortcutEditor.error1"));
				} else {
					text = pathField.getText();
					if (text == null || text.length() == 0) {
						DialogUtils.showError(panel, Messages.getText("shortcutEditor.error2"));
					} else {
						// Written into the Shortcut passed to chooseOption, so an edit changes it
						// in place, and only on OK.
						shortcut.name = nameField.getText();
						shortcut.target = pathField.getText();
						callback.accept(APPROVE_OPTION);
					}
				}
			}
		};
		browseAction = new AbstractAction("...") {
			public void actionPerformed(ActionEvent ae) {
				// A new chooser is created on each browse, so nothing carries over between
				// browses.
				FolderChooser fc = new FolderChooser();
				fc.setApproveText(ButtonLabels.BUTTON_OK);
				int result = fc.showDialog(panel, "Select a folder");
				if (result == FolderChooser.APPROVE_OPTION) {
					File[] choice = fc.getSelectedFiles();
					// Only the first selected folder is used.
					pathField.setText(choice[0].getAbsolutePath());
				}
			}
		};
		cancelAction = new AbstractAction(ButtonLabels.BUTTON_CANCEL) {
			public void actionPerformed(ActionEvent ae) {
				callback.accept(CANCEL_OPTION);
			}
		};
	}

	private void buildLayout() {
		// layout size constants
		final double PREFERRED = TableLayout.PREFERRED;
		final double FILL = TableLayout.FILL;
		okButton = new JButton(okAction);
		double[][] s1 = { { FILL, FILL }, { PREFERRED } };
		TableLayout l1 = new TableLayout(s1);
		l1.setHGap(5);
		JPanel p1 = new JPanel(l1);
		p1.add(okButton, "0,0");
		p1.add(new JButton(cancelAction), "1,0");
		JButton bb = new JButton(browseAction);
		double[][] s2 = { { PREFERRED, FILL, PREFERRED }, { PREFERRED, PREFERRED, PREFERRED } };
		TableLayout l2 = new TableLayout(s2);
		l2.setHGap(5);
		l2.setVGap(5);
		JPanel p2 = new JPanel(l2);
		p2.add(new JLabel(Messages.getText("shortcutEditor.name")), "0,0");
		p2.add(new JLabel(Messages.getText("shortcutEditor.path")), "0,1");
		p2.add(nameField, "1,0,2,0");
		p2.add(pathField, "1,1,1,1");
		p2.add(bb, "2,1");
		// create our main panel
		double[][] s5 = { { FILL, PREFERRED }, { PREFERRED, FILL, PREFERRED } };
		TableLayout l5 = new TableLayout(s5);
		l5.setHGap(5);
		l5.setVGap(5);
		panel = new JPanel(l5);
		panel.add(p2, "0,0,1,0");
		panel.add(p1, "1,2");
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));// top, right, bottom, left
		// update the browse button width
		int height = pathField.getPreferredSize().height;
		// Width matches the path field's height, giving a square browse button.
		bb.setPreferredSize(new Dimension(height, height));
	}

	/** Configures the layout depending on the edit/add mode. */
	public int chooseOption(Component parent, Object value) {
		String title = null;
		// Add mode fills the fields from a fresh Shortcut's defaults.
		if (value == null) {
			// setup the default item
			title = "Add";
			shortcut = new Shortcut();
			nameField.setText(shortcut.name);
			pathField.setText(shortcut.target);
		} else {
			// setup the item from the one on display
			title = "Edit";
			shortcut = (Shortcut) value;
			nameField.setText(shortcut.name);
			pathField.setText(shortcut.target);
		}
		return ModalDialog.show(parent, this, title);
	}

	/** Returns the Shortcut modified by this instance. */
	public Object createValue() {
		return shortcut;
	}

	/** Returns the component redered in the dialog box. */
	public JComponent getView() {
		return panel;
	}

	/** Cancels the dialog. */
	public void refresh() {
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

	/** Doesn't actually do anything. */
	public void setBounds(Rectangle bounds) {
		// not implemented
	}

	/** Returns the default button for this component. */
	public JButton getButton() {
		return okButton;
	}
}
