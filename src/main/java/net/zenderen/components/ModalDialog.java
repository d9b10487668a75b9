/*
 * Shows an ItemView in a dialog and returns an int status. The static show method builds the
 * dialog and hands this object to the view as its IntCallback. accept stores the status, saves the
 * dialog bounds on the view, detaches the callback and disposes the dialog. buildAndShow returns
 * whatever accept stored before dialog.show() returned, or 0 if accept was never called. Escape
 * and the window close button only call onCancel, which refreshes the view and leaves the dialog
 * open.
 */
package net.zenderen.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

//-------------------------------------------------------------------------
public class ModalDialog implements IntCallback
{
	/**
	 * Set in buildAndShow and read by onCancel and accept.
	 */
	private ItemView view;
	private JDialog dialog;
	private int result;

	//---------------------------------------------------------------------
	public static int show(Component source, ItemView view,
                           String title)
	{
		return new ModalDialog().buildAndShow(source, view, title);
	}

	//---------------------------------------------------------------------
	private ModalDialog()
	{

	}

	//---------------------------------------------------------------------
	final void onCancel()
	{
		if(view != null)
			view.refresh();
	}

	//---------------------------------------------------------------------
	private int buildAndShow(Component source, ItemView view,
                             String title)
	{
		this.view = view;
		// The view receives this object as its IntCallback; accept removes it again with
		// setStatus(null).
		view.setStatus(this);

		dialog = DialogUtils.createModalDialog(source, title);
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener escapeListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onCancel();
				}
			};
		dialog.getRootPane().registerKeyboardAction(escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		dialog.addWindowListener(new ModalDialogCloseListener(this));

		JPanel content = (JPanel) dialog.getContentPane();
		content.setLayout(new BorderLayout());
		content.add(view.getView(), BorderLayout.CENTER);

		dialog.invalidate();
		dialog.pack();
		// Closing from the title bar does not hide the window; the close listener only calls
		// onCancel.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		if(view.getButton() != null)
			dialog.getRootPane().setDefaultButton(view.getButton());
		// Placement uses the bounds a previous accept stored on the view.
		DialogUtils.positionWindowSized(source, dialog, view.getBounds(), null);
		dialog.show();

		return result;
	}

	//---------------------------------------------------------------------
	public void accept(int status)
	{
		this.result = status;
		// Bounds are stored on the view before disposal so the next showing can be placed with
		// view.getBounds().
		view.setBounds(dialog.getBounds());
		// Detaches the callback so the view no longer refers to this dialog once it is disposed.
		view.setStatus(null);
		dialog.setVisible(false);
		dialog.dispose();
		dialog = null;
	}

}
