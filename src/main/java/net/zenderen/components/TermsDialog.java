/*
 * A terms-of-use dialog built around a read-only editor pane showing a page loaded from a URL, an
 * agree check box, and OK and Cancel buttons. OK is enabled only while the box is ticked. The
 * panel is built once in the constructor, and showDialog places it in a new dialog each time,
 * makes the dialog square, centers it on the screen and returns result once show() returns. close
 * records RESULT_OK or RESULT_CANCEL and disposes the dialog. Escape, Cancel and the window close
 * button all go through close with RESULT_CANCEL.
 */
package net.zenderen.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;

//-------------------------------------------------------------------------
public class TermsDialog implements ActionListener
{
	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 1;

	/**
	 * 0 until close sets it, which equals RESULT_OK.
	 */
	private int result;
	private JDialog dialog;

	private JPanel content;

	private JButton okButton;
	private JButton cancelButton;
	private JCheckBox agreeBox;
	private JEditorPane termsPane;

	//---------------------------------------------------------------------
	public TermsDialog()
	{
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		agreeBox = new JCheckBox("I agree with the terms of use");
		// Starts disabled; only ticking agreeBox enables it.
		okButton.setEnabled(false);

		termsPane = new JEditorPane();
		termsPane.setEditable(false);

		final int margin = 5;
		// Table layout sizes: -2 takes the preferred size, -1 fills the rest
		double preferred = -2.0;
		double fill = -1.0;
		JScrollPane sp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setViewportView(termsPane);
		sp.setBorder(new ThemeBevelBorder(false, 1));
		// One row with two equal fill columns, so OK and Cancel share the button box width evenly.
		double [][] obc = {{fill, fill}, {preferred}};
		TableLayout outerButtonBoxLayout = new TableLayout(obc);
		outerButtonBoxLayout.setHGap(margin);
		JPanel outerButtonBox = new JPanel(outerButtonBoxLayout);
		outerButtonBox.setBorder(new EmptyBorder(6, 0, 0, 0));
		outerButtonBox.add(okButton, "0,0");
		outerButtonBox.add(cancelButton, "1,0");

		// Three columns and two rows: the terms pane spans all columns of the fill top row, the
		// check box takes the fill middle column of the bottom row, and the button box takes the
		// right column at its preferred width.
		double [][] cc = {{preferred, fill, preferred},
				{fill, preferred}};
		TableLayout contentLayout = new TableLayout(cc);
		contentLayout.setHGap(margin);
		contentLayout.setVGap(margin);
		content = new JPanel(contentLayout);
		content.setBorder(new EmptyBorder(5, 5, 5, 5));
		content.add(sp, "0,0,2,0");
		content.add(agreeBox, "1,1");
		content.add(outerButtonBox, "2,1");

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		agreeBox.addActionListener(this);
	}

	//---------------------------------------------------------------------
	public void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();
		if(source == okButton)
			close(RESULT_OK);
		else if(source == cancelButton)
			close(RESULT_CANCEL);
		else if(source == agreeBox)
		{
			// Unticking the box disables OK again.
			okButton.setEnabled(agreeBox.isSelected());
		}
	}

	//---------------------------------------------------------------------
	public void loadTerms(URL termsUrl)
	{
		// A null URL leaves the pane's content unchanged.
		if(termsUrl == null)
			return;
		try
		{
			termsPane.setPage(termsUrl);
		}
		catch(IOException e)
		{
			// A failed load is only printed, and the dialog can still be shown and accepted.
			System.out.println("error loading page " + e.getMessage());
		}
	}

//-------------------------------------------------------------------------
	public int showDialog(Component source, String title)
	{
		dialog = DialogUtils.createDialog(source, title, true);

		// Map the escape key to the cancel button.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener escapeListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close(RESULT_CANCEL);
			}
		};
		dialog.getRootPane().registerKeyboardAction(escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// This local content is the dialog's own content pane; this.content, the panel built in
		// the constructor, goes in its center.
		JPanel content = (JPanel) dialog.getContentPane();
		content.setLayout(new BorderLayout());
		content.add("Center", this.content);

		dialog.invalidate();
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		dialog.pack();

		// make the dialog as tall as it is wide
		Dimension dialogSize = dialog.getSize();
		// Keeps the packed width and sets the height to match, e.g. a packed 420x300 dialog
		// becomes 420x420.
		dialog.setSize(dialogSize.width, dialogSize.width);

		// Title-bar closing is handled by the close listener, which records RESULT_CANCEL.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		TermsDialogCloseListener closeListener = new TermsDialogCloseListener(this);
		dialog.addWindowListener(closeListener);

		dialogSize = dialog.getSize();
		// Centered on the toolkit screen size, e.g. a 420-pixel-wide dialog on a 1920-pixel screen
		// goes to x 750.
		dialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		dialog.show();
		return result;
	}

	//---------------------------------------------------------------------
	public void close(int status)
	{
		// Set before the dialog is hidden, so the value is in place when show() returns in
		// showDialog.
		this.result = status;
		dialog.setVisible(false);
		dialog.dispose();
		// showDialog creates a fresh dialog each time, so no reference to the disposed one is
		// kept.
		dialog = null;
	}

	//---------------------------------------------------------------------
	public int getResult() { return result; }

}
