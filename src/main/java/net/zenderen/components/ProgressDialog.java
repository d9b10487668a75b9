package net.zenderen.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;

/**
 * A dialog which reports the progress of a worker and lets the user stop it.
 */
public class ProgressDialog implements ActionListener {
	private JDialog dialog;
	private JPanel panel;
	private JButton cancelButton = new JButton(ButtonLabels.BUTTON_CANCEL);
	private TextLabel2 messageLabel = new TextLabel2();
	private JProgressBar progressBar = new JProgressBar();
	private TaskRunner worker;
	private int total;
	/**
	 * True while the stop confirmation is open. While it is true, onTaskEvent does not cancel the
	 * worker.
	 */
	private boolean cancelRequested = false;
public ProgressDialog() {
	super();

    double preferred = TableLayout.PREFERRED;
    double fill = TableLayout.FILL;

    double[][] sizes = { { fill, preferred },
    		             { preferred, preferred } };

    TableLayout layout = new TableLayout(sizes);
    layout.setHGap(5);
    layout.setVGap(5);

	panel = new JPanel (layout);
	panel.add(messageLabel, "0,0");
	panel.add(cancelButton, "1,0");
	panel.add(progressBar, "0,1,1,1");

	messageLabel.setColumns(40);
	panel.setBorder(new EmptyBorder(10, 10, 10, 10));

	cancelButton.addActionListener(this);
}
/**
 *    Background tasks can find out what dialog they're connected to from the
 *    Worker class.
 */
public JDialog getDialog() {
	return dialog;
} // end of getDialog
/**
 * Invoked when an event occurs that was posted by the worker thread.
 */
public void onTaskEvent(int event, int value, Object data) {
	// If the task finishes while the user is being asked, this event is ignored and the worker
	// stays paused. Answering No sets RUN, the worker posts the event again, and it is then
	// handled.
	if (event == TaskRunner.EVENT_CANCELLING) {
		// the task has finished; cancel the worker unless the user is being asked to confirm a stop.
		if (!cancelRequested) {
			// disable the cancel button to prevent it from being clicked twice.
			cancelButton.setEnabled(false);
			worker.setState(TaskRunner.STATE_CANCEL);
		}
	}
	else if (event == TaskRunner.EVENT_RANGE) {
    	// keep a reference to the maximum TaskRunner.postRange() with a value being the range.
		total = value;
		// reset the progress indictator.
		progressBar.setValue(0);
		progressBar.setMaximum(value);
		try {
			progressBar.setIndeterminate(value == -1);
		}
		catch (NoSuchMethodError e) {
			// ignored where setIndeterminate is not available.
		}
    }
    // test for termination message from TaskRunner.
	else if (event == TaskRunner.EVENT_FINISHED) {
		// dismiss the progress dialog.
		closeDialog(event);
    }
	else if (event == TaskRunner.EVENT_MESSAGE) {
		// EVENT_MESSAGE needs non-null data.
		messageLabel.setText(data.toString());
		progressBar.setValue(value);
	}
}
/**
* Creates a dynamically-centered dialog, starts the worker and displays the dialog
*/

public void showDialog(Component parent, TaskListener task, String title) {

    dialog = DialogUtils.createModalDialog(parent, title);

	ActionListener actionListener = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	        confirmCancel ();
	    }
	};

    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    // the Escape key asks to stop the process, like the Cancel button.
	dialog.getRootPane().registerKeyboardAction(actionListener, keyStroke,
  		              JComponent.WHEN_IN_FOCUSED_WINDOW);
       	// Re-enabled on every show because both cancel paths disable it.
       	cancelButton.setEnabled(true);
        JPanel contentPane = (JPanel)dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
        contentPane.add("Center", panel);
		dialog.invalidate();
        dialog.pack();

		Dimension size = dialog.getSize();

		// The width becomes four times the packed height, so a 300x70 pack gives 280x70.
		dialog.setSize(size.height * 4, size.height);

		DialogUtils.positionRelativeTo(parent, dialog);

		// The window's close control is ignored. Only Cancel, Escape and Enter ask to stop.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		// dialog is ready to be opened; start the background process.
		worker = new TaskRunner(this, task);

		dialog.getRootPane().setDefaultButton(cancelButton);

		dialog.show();

		worker = null;
}
/**
 * Sets dialog to null, so a second call throws NullPointerException.
 */
public void closeDialog(int type) {
	dialog.setVisible(false);
	dialog.dispose();
	dialog = null;
}
public void actionPerformed(ActionEvent e) {
	if (e.getSource() == cancelButton) {
		confirmCancel();
	}
}
/**
 * Allows the user to confirm that they really do want to cancel.
 */
private void confirmCancel() {
	cancelRequested = true;
	// setState ignores PAUSE, and the later RUN, once the worker is in CANCEL or STOP.
	worker.setState(TaskRunner.STATE_PAUSE);

	int response = JOptionPane.showConfirmDialog(dialog, "Stop the process?", "Confirm",
      JOptionPane.YES_NO_OPTION);

	if (response == JOptionPane.YES_OPTION) {
		cancelButton.setEnabled(false);
		// On STOP the worker calls task.onError(1, null) and ends.
		worker.setState(TaskRunner.STATE_STOP);
	}
	else {
		// This runs on the event thread. Any EVENT_CANCELLING posted after resuming is handled
		// after the flag below is cleared.
		worker.setState(TaskRunner.STATE_RUN);
	}

	cancelRequested = false;
}
} // end of ProgressDialog
