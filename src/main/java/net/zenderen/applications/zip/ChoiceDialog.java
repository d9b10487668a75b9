package net.zenderen.applications.zip;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.zenderen.components.DialogUtils;

/**
 * Dialog which shows an AddFilePanel and returns the option
 * of the button which closed it
 */
public class ChoiceDialog implements ActionListener {
	public static final int OPTION_OK = 0;
	public static final int OPTION_CANCEL = 1;

	private JDialog dialog;
	private int result;

	/**
	 * One panel is reused by every showDialog call; its buttons are wired to this listener once,
	 * in the constructor.
	 */
	private AddFilePanel panel = new AddFilePanel();

	/**
	 * Constructor
	 */
	public ChoiceDialog() {
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.okButton.addActionListener(this);
		panel.cancelButton.addActionListener(this);
	}
	
	public AddFilePanel getPanel () {
		return panel;
	}

	/**
	 * Show dialog with the specified title and return
	 * the selected option when the dialog is closed.
	 * @param c component in which to center the dialog
	 * @param title dialog title
	 */
	public int showDialog(Component c, String title) {
		dialog = DialogUtils.createDialog(c, title, true);

		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window gives the same result as the Cancel button.
				close(OPTION_CANCEL);
			}
		});

		JPanel panel = (JPanel) dialog.getContentPane();
		panel.setLayout(new BorderLayout());
		panel.add("Center", this.panel);

		dialog.invalidate(); // tell layout manager to recalculate minimums
		dialog.pack();
		// The close box is handled by the window listener above, so every way of closing sets a
		// result through close().
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		DialogUtils.positionRelativeTo(c, dialog);
		dialog.show();

		// The result is read right after show(), so this relies on show() blocking until close()
		// has set it.
		return result;
	}

	/**
	 * Close the dialog
	 * @param newResult selected option
	 */
	public void close(int newResult) {
		result = newResult;
		dialog.setVisible(false);
		dialog.dispose();
		// The dialog is cleared, so close() can run only once per showDialog; a second call would
		// find no dialog.
		dialog = null;
	}

	/**
	 * Listener for buttons
	 * @param e action event
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == panel.okButton) {
			close(OPTION_OK);
		} else if (source == panel.cancelButton) {
			close(OPTION_CANCEL);
		}
	}
}
