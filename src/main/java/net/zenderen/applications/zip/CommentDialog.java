package net.zenderen.applications.zip;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.components.DialogUtils;
import net.zenderen.components.ButtonLabels;

/**
 * This is a modal dialog box for editing an archive comment. 
 */
public class CommentDialog implements ActionListener
{
	/**
	 * This is a result returned by {@link #showDialog} that indicates
	 * the user selected OK.
	 */
	public static final int OK = 0;
	
	/** 
	 * This is a result returned by {@link #showDialog} that indicates
	 * the user selected Cancel.
	 */
	public static final int CANCEL = 1;
	
	private JDialog dialog;
	
	// the value to return to the caller
	private int result;
	
	// Panel to hold comment
	private JPanel panel;
	
	// Comment text
	private JTextArea commentArea = new JTextArea();
	
	// Ok button
	private JButton okButton = new JButton(ButtonLabels.BUTTON_OK);
	
	// Escape button
	private JButton cancelButton = new JButton(ButtonLabels.BUTTON_CANCEL);
	private JCheckBox showWhenOpening = new JCheckBox("show when opening");
	
	// dialog bounds
	private Rectangle bounds;
	
	/**
	 * Constructor that initializes all UI components.
	 */
	public CommentDialog() 
	{
		JScrollPane pane = new JScrollPane
			(commentArea);
		
		double[][] buttonSizes = 
		{ 
			{ TableLayout.FILL, TableLayout.FILL }, 		// columns
			{ TableLayout.PREFERRED }						// rows
		};
		TableLayout buttonLayout = new TableLayout(buttonSizes);
		buttonLayout.setHGap(5);
		JPanel buttonPanel = new JPanel(buttonLayout);
		buttonPanel.add(okButton, "0,0");
		buttonPanel.add(cancelButton, "1,0");
		
		double[][] mainSizes = 
		{ 
			{ TableLayout.FILL, TableLayout.PREFERRED }, 		// columns
			{ TableLayout.FILL, TableLayout.PREFERRED }			// rows
		};
		TableLayout mainLayout = new TableLayout(mainSizes);
		mainLayout.setVGap(5);
		mainLayout.setHGap(5);
		panel = new JPanel(mainLayout);
		// The scroll pane spans both columns of the top row.
		panel.add(pane, "0,0,1,0");
		panel.add(showWhenOpening, "0,1");
		panel.add(buttonPanel, "1,1");
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		// register for OK and Cancel button events
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}
	
	public Rectangle getBounds()
	{
		return bounds;
	}

	/**
	 * Null is ignored, so the last recorded bounds are kept.
	 */
	public void setBounds(Rectangle request)
	{
		if(request != null)
			this.bounds = request;
	}

	/**
	 * Close the dialog if the user clicks OK or Cancel.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		// OK is refused while the text is over 65535 characters, and the dialog stays open so the
		// user can shorten it.
		if(source == okButton) 
		{
			// close with OK as the result
			if(commentArea.getText().length() > 65535)
			{
				DialogUtils.showError(dialog, "Comment is too long, must not exceed"+
						65535);
				// Returning without close() leaves result and bounds unchanged and the modal
				// show() still blocking.
				return;
			}
			close(OK);
		}
		else
		if(source == cancelButton) 
		{
			// close with CANCEL as the result
			close(CANCEL);
		}
	}
	
	public boolean isShowWhenOpening()
	{
		return showWhenOpening.isSelected();
	}
	
	public void setShowWhenOpening(boolean enabled)
	{
		showWhenOpening.setSelected(enabled);
	}
	
	/**
	 * Accessor for the entered comment text.
	 * @return the comment text
	 */
	public String getComment()
	{
		return commentArea.getText();
	}
	
	/**
	 * Shows a modal dialog.
	 * 
	 * @param parent the parent component
	 * @param title the title to use for the dialog
	 * @param comment the initial comment text to show
	 * @return the user's choice, which will be one of: {@link #OK}
	 * or {@link #CANCEL}
	 */
	public int showDialog(Component parent, String title, String comment) 
	{
		dialog = DialogUtils.createModalDialog(parent, title);
		KeyStroke stroke = KeyStroke.getKeyStroke
				(KeyEvent.VK_ESCAPE, 0);  
		
		// Configure window so escape key closes it
		
		ActionListener listener = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// treat escape key as cancel
				close(CANCEL);
			}
		};
		
		dialog.getRootPane().registerKeyboardAction(listener, 
			stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		dialog.addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e) 
			{
				// treat close box like cancel
				close(CANCEL);
			}
		});
		
		// show comment prompt
		commentArea.setText(comment);
		
		// Add the comment panel to the dialog
		JPanel content = (JPanel) dialog.getContentPane();
		content.setLayout(new BorderLayout());
		content.add("Center", panel);
		
		// Height is half the current width, for example 400 wide gives 200 high.
		Dimension size = dialog.getSize();
		dialog.setSize(size.width, size.width / 2);
		
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Preferred size is a quarter of the screen each way, for example 1920x1080 gives 480x270.
		panel.setPreferredSize(new Dimension(screen.width / 4, screen.height / 4));
		// The close box must not hide the dialog directly; windowClosing routes it through
		// close(CANCEL) so result and bounds are recorded.
		dialog.setDefaultCloseOperation
			(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Enter maps to Cancel where the focused component does not consume it.
		dialog.getRootPane().setDefaultButton(cancelButton);
		// bounds is null until the first close() or setBounds call.
		DialogUtils.positionWindow(parent, dialog, bounds);	
		// show() on a modal dialog blocks until close() hides it, so result is already set on the
		// next line.
		dialog.show();
		return result;
	}

	/**
	 * Closes the dialog and returns the specified result value to
	 * the showDialog() method.
	 * @param result the user's choice, which will be one of: {@link #OK}
	 * or {@link #CANCEL}
	 */
	public void close(int result) 
	{
		// Bounds are read before dispose so the next showDialog can reopen at the same place and
		// size.
		this.result = result;
		bounds = dialog.getBounds();
		dialog.setVisible(false);
		dialog.dispose();
		// dialog is null outside showDialog, so close() may only run while the dialog is showing;
		// each showDialog builds a new one.
		dialog = null;
	}
}
