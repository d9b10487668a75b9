package net.zenderen.components;

/**
 * Shows a ReplaceDialog over a ProgressDialog's window. A worker thread hands it to
 * SwingUtilities.invokeAndWait, so it returns once the prompt is answered; the answer is then read
 * from the prompt.
 */
public class DialogResultTask implements Runnable {
	private ProgressDialog progress;
	private ReplaceDialog prompt;

	public DialogResultTask(ProgressDialog progress, ReplaceDialog prompt) {
		this.progress = progress;
		this.prompt = prompt;
	}

	public void run() {
		prompt.showDialog(progress.getDialog());
	}
}
