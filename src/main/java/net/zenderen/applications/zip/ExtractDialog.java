package net.zenderen.applications.zip;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.components.DialogUtils;
import net.zenderen.components.AutoCompleteComboBox;
import net.zenderen.components.files.ArchiveEvent;
import net.zenderen.components.files.ArchiveListener;
import net.zenderen.components.files.ArchiveTable;
import net.zenderen.components.files.FileSelection;

/**
 * This is a modal dialog box for picking files to extract from an archive. 
 */
public class ExtractDialog implements ActionListener, ArchiveListener
{	
	// Result OK
	public static final int OK = 0;
	
	// Result CANCEL
	public static final int CANCEL = 1;
	
	// Extract all archive entries
	public static final int MODE_ALL = 0;
	
	// Extract found entries
	public static final int MODE_FOUND = 1;
	
	// Extract selected entries
	public static final int MODE_SELECTED = 2;
	
	// Extract entries based on folder structure
	public static final int MODE_STRUCTURE = 3;
	
	private ArchiveTable entryPanel;
	
	// Controller 
	private FileSelection fileSelection = new FileSelection();
	
	// Underlying dialog
	private JDialog dialog;
	
	// result
	private int result;
	
	// dialog bounds
	private Rectangle bounds;
	
	// main UI panel
	private JPanel panel;
	
	// label for extract mode combo
	private JLabel extractLabel = new JLabel("Extract:");
	
	// Extract mode controls range of entries
	private JComboBox modeCombo = new JComboBox();
	
	// label for extract filter combo box
	private JLabel filterLabel = new JLabel("Filter:");
	
	// Combo of glob filters
	private AutoCompleteComboBox filterBox = new AutoCompleteComboBox();
	
	// Recreate folder structure
	private JCheckBox useFolderNames = new JCheckBox("Use folder names");
	
	// Extract button
	private JButton extractButton = new JButton("Extract");
	
	// Cancel button
	private JButton cancelButton = new JButton("Cancel");

	/**
	 * Constructor that initializes all UI components.
	 */
	public ExtractDialog() 
	{
		// Extract stays disabled until a file selection event reports at least one selected file.
		extractButton.setEnabled(false);
		filterBox.setEditable(true);
		useFolderNames.setSelected(true);
		// Order must match MODE_ALL through MODE_STRUCTURE, because getMode returns the combo
		// index as the mode.
		String[] modes = new String[4];
		modes[0] = Messages.getText("extractDialog.extract.all");
		modes[1] = Messages.getText("extractDialog.extract.found");
		modes[2] = Messages.getText("extractDialog.extract.selected");
		modes[3] = Messages.getText("extractDialog.extract.structure");
		DefaultComboBoxModel modeModel = new DefaultComboBoxModel(modes);
		modeCombo.setModel(modeModel);
		modeCombo.setSelectedIndex(MODE_ALL);
		
		// Columns: label, filling combo, 20 pixel gap, checkbox, 20 pixel gap, buttons.
		double[][] outerSizes = 
		{ 
			{ TableLayout.PREFERRED, TableLayout.FILL, 20, TableLayout.PREFERRED, 20, TableLayout.PREFERRED }, 		// columns
			{ TableLayout.PREFERRED, TableLayout.PREFERRED }														// rows
		};
		TableLayout layout = new TableLayout(outerSizes);
		layout.setHGap(5);
		layout.setVGap(5);
		panel = new JPanel(layout);
		panel.add(extractLabel, "0,0");
		// The mode combo spans columns 1 to 4, filled horizontally and centered vertically.
		panel.add(modeCombo, "1,0,4,0,F,C");
		panel.add(extractButton, "5,0");
		panel.add(filterLabel, "0,1");
		// The filter box takes only column 1, leaving the gap and checkbox columns beside it.
		panel.add(filterBox, "1,1,F,C");
		panel.add(useFolderNames, "3,1");
		panel.add(cancelButton, "5,1");
			
		entryPanel = new ArchiveTable(fileSelection);
		entryPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// The control panel is placed inside the archive table, and the table is what goes into
		// the dialog.
		entryPanel.setPanel(panel);
		
		// subscribe to component events
		fileSelection.addListener(this);
		filterBox.addActionListener(this);
		extractButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}
	
	/**
	 * Sets the files to be shown in this dialog.
	 * @param entries the files to show
	 * @see #showDialog
	 */
	public void setFiles(ArrayList entries)
	{	
		entryPanel.setFiles(entries);
	}
	
	/**
	 * Use folder names when copying files.
	 * @return true if folder names should be used
	 */
	public boolean isUseFolderNames()
	{
		return useFolderNames.isSelected();
	}
	
	/**
	 * Set the mode that controls what files are exported
	 * @param mode one of MODE_ALL, MODE_FOUND, MODE_SELECTED or MODE_STRUCTURE
	 */
	public void setMode(int mode)
	{
		// JComboBox accepts 0 to 3 here and -1 to clear; any other value throws
		// IllegalArgumentException.
		modeCombo.setSelectedIndex(mode);
	}
	
	/**
	 * Get the mode that controls what files are exported
	 * @return one of MODE_ALL, MODE_FOUND, MODE_SELECTED or MODE_STRUCTURE
	 */
	public int getMode()
	{
		// Returns -1 if no mode is selected.
		return modeCombo.getSelectedIndex();
	}
	
	/**
	 * Get the glob pattern for selecting what files to export.
	 * @return a glob string
	 */
	public String getFilter()
	{
		// avoid null pointer exception
		Object selection = filterBox.getSelectedItem();
		
		// return null if nothing is selected
		return selection == null ? null : selection.toString();
	}
	
	/**
	 * Show the dialog in a modal manner.
	 * 
	 * @param parent  parent window for this dialog
	 * @param title  the title to use for the dialog
	 * @return the user's choice, which will be one of: {@link #OK}
	 * or {@link #CANCEL}
	 */
	public int showDialog(Component parent, String title) 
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
		
		// Add the entry panel to the dialog
		JPanel content = (JPanel) dialog.getContentPane();
		content.setLayout(new BorderLayout());
		content.add("Center", entryPanel);
		// pack runs after the content is added so the size comes from the components' preferred
		// sizes.
		dialog.invalidate();
		dialog.pack();
		dialog.setDefaultCloseOperation
			(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Positioning follows pack so the packed size is known; bounds is null before the first
		// close.
		DialogUtils.positionWindow(parent, dialog, bounds);
		// Enter triggers Extract only while the button is enabled.
		entryPanel.getRootPane().setDefaultButton(extractButton);
		// Blocks until close() hides the dialog; result is set by then.
		dialog.show();
		return result;
	}
	
	/**
	 * Get the last bounds of the dialog.
	 * @return the bounds
	 */
	public Rectangle getBounds()
	{
		return bounds;
	}
	
	/**
	 * Set the bounds to use for the dialog; null is ignored.
	 * @param request the bounds to set
	 */
	public void setBounds(Rectangle request)
	{
		if(request != null)
			this.bounds = request;
	}
	
	/**
	 * Return the list of selected files as file objects.
	 * 
	 * @return the selected files
	 */
	public File[] getSelectedFiles()
	{
		return fileSelection.getSelectedFiles();
	}
	
	/**
	 * Set the root folder to use when displaying destination files.
	 * @param folder the root folder to use, or null to use the user's
	 * home folder
	 */
	public void setRootFolder(File folder)
	{
		// Null falls back to the user's home folder.
		if(folder == null)
			folder = new File(System.getProperty("user.home"));
		fileSelection.setRootFolder(folder);
	}
	
	/**
	 * Get the root folder in use.
	 * @return the folder
	 */
	public File getRootFolder()
	{
		return fileSelection.getRootFolder();
	}

	/**
	 * Receives notification of file selection events. Event 0 updates
	 * the Extract button, event 1 closes the dialog with OK.
	 */
	public void onFileEvent(ArchiveEvent evt)
	{
		int id = evt.getID();
		// Only IDs 0 and 1 are handled; any other event is ignored.
		if(id == 0) 
			updateExtractButton(); 
		else
		if(id == 1) 
			close(OK); 
	}
	
	/**
	 * Update Extract button
	 */
	public void updateExtractButton()
	{
		// An empty selection disables Extract.
		if(fileSelection.getSelectedFiles().length > 0)
			extractButton.setEnabled(true);
		else
			extractButton.setEnabled(false);
	}

	/**
	 * Closes the dialog and returns the specified result value to
	 * the showDialog() method.
	 * @param result the user's choice, which must be one of: {@link #OK}
	 * or {@link #CANCEL}
	 */
	public void close(int result) 
	{
		this.result = result;
		// Bounds are saved before dispose; dialog is null afterwards, so close() needs a showing
		// dialog.
		bounds = dialog.getBounds();
		dialog.setVisible(false);
		dialog.dispose();
		dialog = null;
	}

	/**
	 * Update component state whenever an event occurs.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		// An action event on the filter box appends its current item, unless there is none or it is
		// listed already.
		if(source == filterBox) 
		{
			// add the prompt combo item to the combo list
			Object item = filterBox.getSelectedItem();
			if(item != null && ((DefaultComboBoxModel) filterBox.getModel()).getIndexOf(item) < 0)
				filterBox.addItem(item);
		}
		else
		if(source == extractButton)
		{
			// The caller reads the selection and options after showDialog returns OK.
			close(OK);
		}
		else
		if(source == cancelButton) 
		{
			// close with CANCEL as the result
			close(CANCEL);
		}
	}
}
