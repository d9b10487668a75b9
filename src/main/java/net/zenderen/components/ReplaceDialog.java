package net.zenderen.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;

/**
 * The modal prompt shown when a file to be extracted already exists. getResult() gives the button
 * pressed: REPLACE, SKIP, CANCEL, REPLACE_ALL, SKIP_ALL or REPLACE_OLDER. Escape and the window's
 * close box answer CANCEL.
 */
public class ReplaceDialog implements ActionListener {
	public static final int REPLACE = 0;
	public static final int SKIP = 1;
	public static final int CANCEL = 2;
	public static final int REPLACE_ALL = 3;
	public static final int SKIP_ALL = 4;
	public static final int REPLACE_OLDER = 5;

	/**
	 * Indexed by the answers above, so each button's index is its answer.
	 */
	private static final String[] BUTTON_TEXT = { "Replace", "Skip", ButtonLabels.BUTTON_CANCEL,
		"Replace All", "Skip All", "Replace Older" };

	private JDialog dialog;
	private JPanel panel;
	private JButton[] buttons;
	private JLabel existingPathLabel, existingInfoLabel, entryPathLabel, entryInfoLabel;
	private String existingPath, existingInfo, entryPath, entryInfo;
	private int result = CANCEL;

	/**
	 * Nothing Swing is built here, as an extraction creates the prompt on its worker thread. The
	 * panel is built on the event thread when it is first shown.
	 */
	public ReplaceDialog() {
	}

	/**
	 * Sets the file that exists and the entry that would replace it, each with a line of details.
	 */
	public void setPaths(String existingPath, String existingInfo, String entryPath, String entryInfo) {
		this.existingPath = existingPath;
		this.existingInfo = existingInfo;
		this.entryPath = entryPath;
		this.entryInfo = entryInfo;
	}

	public int getResult() {
		return result;
	}

	private void buildLayout() {
		double p = TableLayout.PREFERRED, f = TableLayout.FILL;
		existingPathLabel = new JLabel();
		existingInfoLabel = new JLabel();
		entryPathLabel = new JLabel();
		entryInfoLabel = new JLabel();

		// Two rows of three equal buttons: the answers for this file, then those for all files.
		double[][] buttonSizes = { { f, f, f }, { p, p } };
		TableLayout buttonLayout = new TableLayout(buttonSizes);
		buttonLayout.setHGap(5);
		buttonLayout.setVGap(5);
		JPanel buttonPanel = new JPanel(buttonLayout);
		buttons = new JButton[BUTTON_TEXT.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new JButton(BUTTON_TEXT[i]);
			buttons[i].addActionListener(this);
			buttonPanel.add(buttons[i], (i % 3) + "," + (i / 3));
		}

		double[][] sizes = { { f }, { p, p, p, p, p, p, p } };
		TableLayout layout = new TableLayout(sizes);
		layout.setVGap(5);
		panel = new JPanel(layout);
		panel.add(new JLabel("This file already exists:"), "0,0");
		panel.add(existingPathLabel, "0,1");
		panel.add(existingInfoLabel, "0,2");
		panel.add(new JLabel("Replace it with this entry?"), "0,3");
		panel.add(entryPathLabel, "0,4");
		panel.add(entryInfoLabel, "0,5");
		panel.add(buttonPanel, "0,6");
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
	}

	/**
	 * Shows the prompt over the parent's window and returns once it is answered.
	 */
	public void showDialog(Component parent) {
		if (panel == null) {
			buildLayout();
		}
		existingPathLabel.setText(existingPath);
		existingInfoLabel.setText(existingInfo);
		entryPathLabel.setText(entryPath);
		entryInfoLabel.setText(entryInfo);
		// Stays CANCEL when the close box ends the dialog.
		result = CANCEL;

		dialog = DialogUtils.createModalDialog(parent, "Confirm File Replace");
		dialog.getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JPanel content = (JPanel) dialog.getContentPane();
		content.setLayout(new BorderLayout());
		content.add(panel, BorderLayout.CENTER);
		dialog.pack();
		DialogUtils.positionRelativeTo(parent, dialog);
		dialog.getRootPane().setDefaultButton(buttons[REPLACE]);
		dialog.setVisible(true);
		dialog = null;
	}

	/**
	 * A button answers with its index; Escape, which comes from the root pane, answers CANCEL.
	 */
	public void actionPerformed(ActionEvent e) {
		result = CANCEL;
		for (int i = 0; i < buttons.length; i++) {
			if (e.getSource() == buttons[i]) {
				result = i;
			}
		}
		dialog.setVisible(false);
		dialog.dispose();
	}
}
