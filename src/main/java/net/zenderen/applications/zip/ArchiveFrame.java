/*
 * Builds the main archive window from a toolbar, an entry table and a status bar, and answers the
 * commands that MainMenuController, the table and the window send to it. An archive is read
 * through ArchiveLoader into the table and edited in memory by adding, deleting and changing its
 * comment, and a modified flag records unsaved edits. saveToFile writes the archive back through a
 * temp file that then replaces the target. Long jobs run as TaskListener tasks in one shared
 * ProgressDialog, and each task's end state decides what follows. The shared Prefs instance
 * supplies paths, dialog bounds and the encoder choice, and shutdown writes them back before the
 * process exits.
 */
package net.zenderen.applications.zip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.zenderen.archive.ArchiveException;
import net.zenderen.applications.zip.options.PreferencesPanel;
import net.zenderen.charset.CharByteCodec;
import net.zenderen.charset.Cp437Codec;
import net.zenderen.charset.TextCodec;
import net.zenderen.charset.Utf8Codec;
import net.zenderen.components.ButtonLabels;
import net.zenderen.components.DialogUtils;
import net.zenderen.components.FileUtils;
import net.zenderen.components.HelpBrowser;
import net.zenderen.components.ModalDialog;
import net.zenderen.components.ProgressDialog;
import net.zenderen.components.ShortcutList;
import net.zenderen.components.ShowingFrame;
import net.zenderen.components.SplashWindow;
import net.zenderen.components.SystemResource;
import net.zenderen.components.TaskListener;
import net.zenderen.components.TermsDialog;
import net.zenderen.components.ToolBar;
import net.zenderen.components.files.ExtensionFilter;
import net.zenderen.components.files.FileChooser;
import net.zenderen.components.files.GlobMatcher;

/**
 * Presents the user commands and displays the details of the archive.
 *
 */
public class ArchiveFrame extends ShowingFrame implements ActionListener, ListSelectionListener
{
	/**
	 * Supplies the menu bar, toolbar, popup menu and search field, and reports the show-folders
	 * and show-toolbar toggles read by this frame.
	 */
	private MainMenuController menus;

	/**
	 * Holds the in-memory entry list that saving writes out, so every add, delete and load goes
	 * through it.
	 */
	private EntryTablePanel entryTable;
	private StatusPanel statusBar = new StatusPanel();
	private ToolBar toolBar;
	private JMenuBar menuBar;

	/**
	 * These dialogs are created lazily and kept, so their folder and bounds carry over between
	 * uses; shutdown stores them only for the dialogs that exist.
	 */
	private FileChooser archiveChooser;
	private ZipView addDialog;
	private ExtractDialog extractDialog;
	private DeleteDialog deleteDialog;
	private ChoiceDialog dropDialog;
	private HelpBrowser helpDialog;
	private ProgressDialog progressDialog;

	/**
	 * viewEntry extracts entries here, extractEntry keeps writes inside it, and shutdown empties
	 * it.
	 */
	private File viewDir = new File( System.getProperty("java.io.tmpdir") + File.separator + "dczip" + File.separator + "view" + File.separator );
	/**
	 * listFiles empties this folder and extracts the dragged selection into it.
	 */
	private File dragDir = new File( System.getProperty("java.io.tmpdir") + File.separator + "dczip" + File.separator + "drag" + File.separator );
	/**
	 * loadArchive creates this folder if needed and hands it to ArchiveLoader; shutdown empties
	 * it.
	 */
	private File sourceDir = new File( System.getProperty("java.io.tmpdir") + File.separator + "dczip" + File.separator + "source" + File.separator );

	/**
	 * Holds the first command-line argument, which is loaded when the window opens, after the
	 * license check.
	 */
	private String startFilePath;

	/**
	 * Holds the type of the loaded archive, which saveToFile reuses when saving back to
	 * currentFile.
	 */
	private int archiveType = ArchiveType.TYPE_UNKNOWN;
	/**
	 * A null value marks an unsaved new archive; the title, properties and save logic branch on
	 * it.
	 */
	private File currentFile;
	/**
	 * Kept so closeArchive can reset the loader when the archive is replaced or closed.
	 */
	private ArchiveLoader openArchive;

	/**
	 * Holds the archive comment passed to ArchiveFactory on save; closeArchive sets it to null.
	 */
	private String comment;
	/**
	 * Read by confirmDiscard; setModified changes it together with the menus' dirty state.
	 */
	private boolean modified=false;

	/**
	 * Path-mode indexes from AddFilePanel; buildEntryPrefix has a branch for each of 0 to 2.
	 */
	public static final int PREFIX_NONE = 0;
	public static final int PREFIX_FULL_PATH = 1;
	public static final int PREFIX_FILE_NAME = 2;
	public static final int PREFIX_RESERVED = 3;

	/**
	 * Builds the table and menus first, because the layout, the popup and applyPreferences need
	 * the toolbar and menu bar to exist; SplashWindow advances between stages.
	 */
	public ArchiveFrame( String[] args )
	{
		SplashWindow.advance();
		entryTable = new EntryTablePanel();
		menus = new MainMenuController( this );
	   	setIconImage( SystemResource.loadImage("img/archive.gif") );
		menuBar = menus.getMenuBar();
		SplashWindow.advance();
		setJMenuBar( menuBar );
		toolBar = menus.getToolBar();

		SplashWindow.advance();
		JPanel contentPane = (JPanel)getContentPane();
		contentPane.add( toolBar, BorderLayout.NORTH );
		contentPane.add( entryTable, BorderLayout.CENTER );
		contentPane.add( statusBar, BorderLayout.SOUTH );
		entryTable.setPopupMenu( menus.getPopupMenu() );
		applyPreferences();
		// Actions fired by the table reach actionPerformed, which opens the viewer; selection
		// changes reach valueChanged.
		entryTable.addActionListener( this );
		entryTable.addSelectionListener( this );
		// Rebuilt rows drop their selection without a selection event, so the count follows here too.
		entryTable.getTable().getModel().addTableModelListener( new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				valueChanged( null );
			}
		});
		entryTable.enableDragAndDrop( this );
		// Shows the counts of the empty table before any archive is loaded.
		refreshStatus();

    	SplashWindow.advance();
		// Only the first argument is kept; any others are ignored.
		if ( args!=null && args.length > 0 ) {
			startFilePath = args[0];
		}
		// currentFile is still null here, so the title reads "new".
		updateTitle();

		// set up some additional keys
		Action deleteAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				deleteSelected();
			}
		};
		Action insertAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				addFiles();
			}
		};
		Action viewAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				viewEntry();
			}
		};
		// Bound in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so Delete opens the delete dialog,
		// Insert the add dialog and Enter the viewer while the table or one of its children holds
		// focus.
		InputMap inputMap = entryTable.getTable().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		inputMap.put( KeyStroke.getKeyStroke("DELETE"), "delete" );
		inputMap.put( KeyStroke.getKeyStroke("INSERT"), "insert" );
		inputMap.put( KeyStroke.getKeyStroke("ENTER"), "view" );
		ActionMap actionMap = entryTable.getTable().getActionMap();
		actionMap.put("delete", deleteAction);
		actionMap.put("insert", insertAction);
		actionMap.put("view", viewAction);

		// stop default behaviour for ENTER
		entryTable.getTable().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).getParent().remove( KeyStroke.getKeyStroke("ENTER") );
		// Starts the table with the menu's current show-folders state; applyShowFolders repeats
		// this when the toggle changes.
		entryTable.setShowFolders( menus.isShowFolders() );
		// Each insert or removal refilters with the whole field text; attribute-only changes leave
		// the text as it is and are ignored.
		menus.getSearchField().getDocument().addDocumentListener( new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				entryTable.setFilter( menus.getSearchField().getText() );
			}
			public void removeUpdate(DocumentEvent e) {
				entryTable.setFilter( menus.getSearchField().getText() );
			}
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	/**
	 * Creates a helper object built on a snapshot of the current preferences.
	 *
	 */
	public EncoderFactory createEncoderFactory()
	{
		// Each call wraps a new clone of the shared Prefs rather than the instance itself;
		// ArchiveLoader and ArchiveFactory each receive one.
		return new EncoderFactory( (Prefs)Prefs.getInstance().clone() );
	}

	/**
	 * Picks the codec from prefs.tabIndex: 0 gives Cp437, 1 gives UTF-8 and 2 gives CharByteCodec.
	 * Values above 2 are rewritten to 0 in the shared Prefs, and negative values reach the
	 * IOException.
	 */
	private TextCodec createEncoder() throws IOException
	{
		Prefs prefs = Prefs.getInstance();
		if ( prefs.tabIndex > 2 ) {
			prefs.tabIndex = 0;
		}

		if ( prefs.tabIndex == 0 ) {
			return new Cp437Codec();
		} else if ( prefs.tabIndex == 1 ) {
			return new Utf8Codec();
		} else if ( prefs.tabIndex == 2 ) {
			return new CharByteCodec();
	    } else {
	    	throw new IOException( "Unsupported Encoding" );
	    }
	}

// ------------- task processing ----------------

	/**
	 * Lazy instantiates the File Chooser
	 *
	 */
	private FileChooser getArchiveChooser()
	{
		// On first use the chooser takes its start folder, bounds and history from Prefs; shutdown
		// reads those back only if the chooser was created.
		if ( archiveChooser == null ) {
			archiveChooser = new FileChooser();
			archiveChooser.setCurrentDirectory( new File(Prefs.getInstance().defaultOutputPath) );

			// The array length must match the seven filters filled below.
			ExtensionFilter[] filters = new ExtensionFilter[7];
			filters[0] = new ExtensionFilter( "Archive files", "*.zip/*.jar/*.war/*.ear/*.tar/*.tgz/*.gzip/*.gz/*.bz2/*.bz/*.bzip2/*.tbz2/*.tbz" );
			filters[1] = new ExtensionFilter( "Zip & Jar files", "*.zip/*.jar" );
			filters[2] = new ExtensionFilter( "Web & Enterprise application files", "*.war/*.ear" );
			filters[3] = new ExtensionFilter( "Tar files", "*.tar.gzip/*.tar/*.tar.gz/*.tgz/*.tbz2/*.tbz" );
			filters[4] = new ExtensionFilter( "GZip files", "*.gzip/*.gz/*.tgz" );
			filters[5] = new ExtensionFilter( "BZip", "*.bz2/*.bz/*.bzip2/*.tbz2/*.tbz" );
			filters[6] = new ExtensionFilter( "All files", "*" );
			archiveChooser.setFilters( filters );
			archiveChooser.setDialogBounds( Prefs.getInstance().mainBounds );
			archiveChooser.setHistory( Prefs.getInstance().history );
		}
		return archiveChooser;
	}

	private ProgressDialog getProgressDialog()
	{
		// A single progress dialog is created on demand and reused by every task in this frame.
		if ( progressDialog == null ) {
			progressDialog = new ProgressDialog();
		}
		return progressDialog;
	}

	/**
	 * Sets the modified flag
	 *
	 */
	private void setModified( boolean modified )
	{
		// Keeps the menus' dirty indicator in step with the flag read by confirmDiscard.
		this.modified = modified;
		menus.setDirty( this.modified );
	}

	/**
	 * Displays a title based on current settings in the archive.
	 *
	 */
	private void updateTitle()
	{
		// Shows the file name without its folder, for example "a.zip" for a file at /tmp/a.zip, or
		// "new" when nothing has been saved or loaded.
		if ( currentFile==null ) {
			super.setTitle( "new" );
		} else {
			super.setTitle( currentFile.getName() );
		}
	}

	/**
	 * requests that the help displays itself
	 *
	 */
	public void showHelp()
	{
		// The browser is built once, sized from prefs.toolbarBounds and opened at the help index;
		// shutdown stores its bounds back.
		if ( helpDialog==null ) {
		    helpDialog  = new HelpBrowser();
			helpDialog.setDialogBounds( Prefs.getInstance().toolbarBounds );
		    URL index = dczip.class.getClassLoader().getResource( "help/index.html" );
		    helpDialog.openPage( index );
		}
		// A request made while the help is already open returns without opening a second window.
		if ( helpDialog.isDialogOpen() ) {
			return;
		}
		helpDialog.showDialog( this, dczip.APP_NAME + " Help"  );
	}

	/**
	 * displays license when the version changes.
	 *
	 */
	private void checkLicense()
	{
		// Compares prefs.lastPath with dczip.VERSION, so the terms appear once for each version. A
		// result of 0 stores the version; any other result calls shutdown, which saves Prefs and
		// exits.
		if ( ! Prefs.getInstance().lastPath.equals(dczip.VERSION) ) {
			// display terms
			TermsDialog terms = new TermsDialog();
			URL url = (dczip.class).getClassLoader().getResource( "help/license.html" );
			terms.loadTerms( url );
			int ok = terms.showDialog( this, "End User License Agreement" );
			if ( ok==0 ) {
				Prefs.getInstance().lastPath = dczip.VERSION;
			} else {
				shutdown();
			}
		}
	}

	/**
	 * Extracts the selected entries to a temp folder and returns the temp folder files.
	 *
	 */
	public ArrayList listFiles()
	{
		// Returns the list produced by ZipExtractor for the selected entries, or null when
		// extraction throws an IOException.
		ArchiveEntry[] dragEntries = entryTable.getSelectedEntryArray();
		// The drag folder is emptied first: a file left by an earlier drag would stop the
		// extraction and be handed out again.
		FileUtils.clearDirectory( dragDir );
		try {
			return new ZipExtractor().extract(dragEntries, dragDir, Prefs.getInstance().remember );
		} catch ( IOException ioe ) {}
		return null;
	}

	/**
	 * Deletes the entries chosen in the delete dialog.
	 *
	 */
	public void deleteSelected()
	{
		if ( deleteDialog==null ) {
			deleteDialog = new DeleteDialog();
		}
		// Selection scope is offered only while rows are selected.
		deleteDialog.setSelectionEnabled( entryTable.getSelectedRowCount() > 0 );
		int option = deleteDialog.showDialog( this, "Delete" );
		if ( option==DeleteDialog.OPTION_CANCEL ) {
			return;
		}

		int scope = deleteDialog.getScope();
		String fileName = deleteDialog.getFileName();

		// SCOPE_ALL and SCOPE_SELECTED take their count from the table, and SCOPE_FILES counts its
		// own removals; any other scope leaves the count at 0.
		int deletedItems = 0;
		if ( scope==DeleteDialog.SCOPE_ALL ) {
			deletedItems = entryTable.clear();
		} else if ( scope==DeleteDialog.SCOPE_SELECTED ) {
			deletedItems = entryTable.deleteSelectedEntries();
		} else if ( scope==DeleteDialog.SCOPE_FILES ) {
			// remove the files whose names match the pattern
			ArchiveEntry[] entries = entryTable.getAllEntries();
			ArrayList left = new ArrayList(entries.length);
			for ( int loop=0; loop < entries.length; loop++ ) {
				ArchiveEntry entry = entries[loop];
				// Directories are kept whatever the pattern; a file is dropped when its name
				// matches the glob, so "*.tmp" removes "a.tmp" and keeps every folder entry.
				if ( entry.isDirectory() ) {
					left.add( entry );
					continue;
				}
				if ( GlobMatcher.matches(fileName,entry.getName()) ) {
					deletedItems++;
				} else {
					left.add( entry );
				}
			}
			// The table gets the kept list even when nothing matched.
			entryTable.setEntries( left );
		}

		// Only an actual removal marks the archive modified, but the status text is updated even
		// when the count is 0.
		if ( deletedItems > 0 ) {
			setModified(true);
		}
		statusBar.setActionStatus( StatusText.describeDeleted(deletedItems) );
		updateSummary();
	}

	/**
	 * Files are dropped from another application onto the archive area
	 *
	 */
	public void dropFiles( File[] droppedFiles )
	{
		// A null or empty drop is ignored.
		if ( droppedFiles==null || droppedFiles.length==0 ) {
			return;
		}

		// check for a single archive file
		if ( droppedFiles.length == 1 && ArchiveType.isArchiveFile(droppedFiles[0]) ) {
			int option = new ActionRequiredDialog().showDialog( this, "Archive dropped" );
			if ( option==ActionRequiredDialog.RESULT_CANCEL ) {
				return;
			}
			if ( option==ActionRequiredDialog.RESULT_YES ) {
				if ( ! confirmDiscard() ) {
					return;
				}
				loadArchive( droppedFiles[0] );
				return;
			}
			// proceed to add files
		}

		if ( dropDialog==null ) {
			dropDialog = new ChoiceDialog();
		}

		// The title carries the count, so three dropped items show "Add 3 dropped items".
		int choice =  dropDialog.showDialog( this, "Add " + droppedFiles.length + " dropped items" );
		if ( choice != ChoiceDialog.OPTION_OK ) {
			return;
		}

		// The parent of the first dropped file serves as the root folder for buildEntryPrefix, and
		// the one resulting prefix applies to every dropped file.
		addToArchive( droppedFiles[0].getParentFile(), droppedFiles, dropDialog.getPanel() );
	}

	/**
	 * sorts on the specified column.
	 *
	 */
	public void sortByColumn( int column )
	{
		entryTable.setSortedColumn( column );
	}

	public void addFiles()
	{
		// The add dialog is created once, with its root folder, bounds and favorite folders taken
		// from Prefs; shutdown writes them back.
		if ( addDialog==null ) {
			addDialog = new ZipView();
			addDialog.setRootFolder( new File( Prefs.getInstance().lastOpenPath ) );
			addDialog.setBounds( Prefs.getInstance().viewerBounds );
			addDialog.setRecentFolders( Prefs.getInstance().favorites );
		}

		// Any result other than ACTION_OK leaves the archive unchanged.
		if ( ModalDialog.show( this, addDialog, "Add" )!=ZipView.ACTION_OK ) {
			return;
		}

		File[] files = addDialog.getSelectedFiles();

		// run the addition
		addToArchive( addDialog.getRootFolder(), files, addDialog.getToolbar() );
	}

	public void testArchive()
	{
		// Tests every entry in the table, not only the selection, using a fresh encoder chosen by
		// createEncoder.
		ArchiveEntry[] entries = entryTable.getAllEntries();
		CrcCheckTask task;
		try {
			task = new CrcCheckTask( entries, createEncoder() );
		} catch ( IOException ioe ) {
			DialogUtils.showError( this, "unable to create character encoder" );
			return;
		}
		getProgressDialog().showDialog( this, task, "Testing" );
		// End state 1 returns without a message; any other state repaints the table and reports
		// the totals.
		if ( task.getState()==1 ) {
			return;
		}

		entryTable.repaint();
		if ( task.getErrorCount() > 0 ) {
			// The array is indexed by CrcCheckTask's error constants, and each count appears on
			// its own line.
			int[] errs = task.getErrorCounts();
			DialogUtils.showError( this,
				"Total Errors:"+task.getErrorCount() + '\n' +
				"Link Errors:"+errs[CrcCheckTask.ERROR_NOT_FOUND] + '\n' +
				"Data Errors:"+errs[CrcCheckTask.ERROR_IO] + '\n' +
				"Encoding Errors:"+errs[CrcCheckTask.ERROR_FORMAT] + '\n' );
		} else {
			JOptionPane.showMessageDialog( this, "Test finished, no bad files found.", "Test finished", JOptionPane.INFORMATION_MESSAGE );
		}
	}

	/**
	 * Adds the selected files to the archive using the options in addInfo.
	 *
	 */
	private void addToArchive( File rootFolder, File[] selectedFiles, AddFilePanel addInfo )
	{
		// Reads the options first; the prefix is built once and ZipJob applies it to every
		// selected file, together with the filter and the flatten preference.
		int pathMode = addInfo.getPathModeIndex();
		String relativePath = addInfo.getPath();
		String filter = addInfo.getFilter();
		int action = addInfo.getActionIndex();

		String prefix = buildEntryPrefix( rootFolder, pathMode, relativePath );
		ZipJob task = new ZipJob( selectedFiles,
				prefix, filter, Prefs.getInstance().flatten );
		getProgressDialog().showDialog( this, task, "Add" );
		int status = task.getState();
		// End state 1 returns silently, and state 2 shows the error's class and message; any other
		// state continues with the merge.
		if ( status==1 ) {
			return;
		}
		if ( status==2 ){
			Throwable e = task.getError();
			DialogUtils.showError( this, "Add operation failed.\nError : "+e.getClass() + "\nMessage : " + e.getMessage() );
			statusBar.setActionStatus( "Add files : "+e.getClass() );
			return;
		}

		ArrayList newItems = task.getEntries();
		// applyAction merges the new entries into the table using the chosen action index and
		// returns a counts array.
		int[] counts = entryTable.applyAction( action, newItems );
		// A non-zero count at index 1, 2 or 4 marks the archive modified; the whole array and the
		// action go to describeAdd for the status text.
		if ( counts[1] + counts[2] + counts[4] > 0 ) {
			setModified( true );
		}
		statusBar.setActionStatus( StatusText.describeAdd(counts,action) );
		updateSummary();
		entryTable.focusTable();
	}

	/**
	 *
	 * Reacts to actions fired by the entry table.
	 */
	public void actionPerformed( ActionEvent evt )
	{
		// Only actions whose source is the entry table open the viewer.
		if ( evt.getSource() == entryTable )
		{
			// process entry table
			viewEntry();
		}
	}

	/**
	 * Updates the status bar details.
	 *
	 */
	private void refreshStatus()
	{
		// Rewrites both status fields, the compressed-size text for currentFile and the totals, so
		// it runs after a load or a close; updateSummary rewrites only the totals.
		long[] counts = entryTable.getCounts();
		statusBar.setActionStatus( StatusText.describeCompressedSize(currentFile,counts) );
		statusBar.setTotalStatus( StatusText.describeTotals(counts) );
	}

	/**
	 * Updates the total details only.
	 *
	 */
	private void updateSummary()
	{
		// Leaves the action text untouched, so a message just set by delete or add stays visible.
		statusBar.setTotalStatus( StatusText.describeTotals(entryTable.getCounts()) );
	}

	/**
	 * Given the root folder of the added files, builds the directory prefix 
	 * for zip entries.
	 *
	 */
	private String buildEntryPrefix( File rootFolder, int pathMode, String relativePath )
	{
		// In full-path mode "C:\data\docs" becomes "C:/data/docs", the first '/' sits at index 2,
		// and the prefix is "data/docs"; "/home/u/docs" cuts at index 0 and gives "home/u/docs".
		// When no '/' is found, cut is -1, so substring(0) keeps the whole path after the printed
		// message. File-name mode gives "docs".
		String parentPrefix=null;
		if ( pathMode == ArchiveFrame.PREFIX_NONE ) {
			parentPrefix = "";
		} else if ( pathMode == ArchiveFrame.PREFIX_FILE_NAME ) {
			parentPrefix = rootFolder.getName();
		} else if ( pathMode == ArchiveFrame.PREFIX_FULL_PATH ) {
			String base = rootFolder.getAbsolutePath();
			base = base.replace( '\\', '/' );
			int cut = base.indexOf('/');
			if ( cut==-1 ) {
				System.out.println( "error cannot find prefix "+base );
			}
			parentPrefix = base.substring( cut+1 );
		}

		// A null relative path is treated as empty.
		if( relativePath==null ) {
			relativePath ="";
		}

		// When either part is empty the other is returned alone, so no stray '/' appears; "extra"
		// with file-name mode over "docs" gives "extra/docs".
		if( relativePath.length()==0 ) {
			return parentPrefix;
		} else if( parentPrefix.length()==0 ) {
			return relativePath;
		}

		return relativePath + '/' + parentPrefix;
	}

	public void selectAllEntries() {
		entryTable.selectAllRows();
	}

	/**
	 * Modifies the preferences
	 *
	 */
	public void editPreferences()
	{
		// The panel is built fresh and filled from the current Prefs; only OK installs the panel's
		// result as the shared instance and reapplies it.
		PreferencesPanel panel = new PreferencesPanel();
		panel.setPreferences( Prefs.getInstance() );
		if ( ModalDialog.show( this, panel, Messages.getText("preferenceDialog.title") ) == PreferencesPanel.OK_ACTION ) {
			Prefs.setInstance( panel.getPreferences() );
			applyPreferences();
		}
	}

	/**
	 * Applies the current preferences to the frame.
	 *
	 */
	private void applyPreferences()
	{
		// Runs from the constructor and after a preferences edit. It feeds prefs.locations to
		// ShortcutList, confirmDelete to the toolbar's text labels and showToolbar to the tooltip
		// manager.
		Prefs prefs = Prefs.getInstance();
		// apply some preferences immediately.
		ShortcutList.setItems(prefs.locations);
		toolBar.setShowText( prefs.confirmDelete );
		ToolTipManager.sharedInstance().setEnabled( prefs.showToolbar );
		entryTable.applyPreferences();
		// showStatusBar drives toolbar visibility here, and the Show Toolbar toggle and shutdown
		// store menus.isShowToolBar() into it, so the two must stay paired.
		toolBar.setVisible(prefs.showStatusBar);
		menuBar.setBorderPainted(prefs.showStatusBar);
	}

	/**
	 * Shows an open dialog for loading an archive
	 *
	 */
	public void chooseOpen()
	{
		// Unsaved edits are settled first, so cancelling there keeps the current archive.
		if ( ! confirmDiscard() ) {
			return;
		}
		// The chooser is shared with Save As, so its type and button text are reset on each open.
		getArchiveChooser().setDialogType( JFileChooser.OPEN_DIALOG );
		getArchiveChooser().setApproveText( "Open" );

		if ( getArchiveChooser().showDialog( this, "Open" ) != JFileChooser.APPROVE_OPTION ) {
			return;
		}
		loadArchive( getArchiveChooser().getSelectedFile() );
	}

	/**
	 * Loads the archive, replacing the current one.
	 * 
	 */
	private void loadArchive( File archive )
	{
		// Closes first, so a failure leaves an empty new archive rather than a mix of old and new
		// state.
		closeArchive();
		if ( ! sourceDir.exists() ) {
			sourceDir.mkdirs();
		}

		boolean ok = false;
		try {
			ArchiveLoader handler = new ArchiveLoader( this, sourceDir, createEncoderFactory() );
			// When load returns false the handler is reset and the method returns from inside the
			// try, skipping both the error dialog and the recent-file update.
			if ( ! handler.load(archive)) {
				handler.reset();
				return;
			}
			openArchive = handler;
			currentFile = archive;
			archiveType = openArchive.getFileType();
			comment = openArchive.getComment();
			entryTable.setEntries( openArchive.getEntries() );
			updateTitle();
			refreshStatus();
			entryTable.focusTable();
			ok = true;
		} catch ( Exception e ) {
			DialogUtils.showError( this, "Error whilst loading\nType : "+e.getClass().toString()+"\nMessage:"+e.getMessage() );
		} catch ( OutOfMemoryError oom ) {
			DialogUtils.showError( this, "OutOfMemoryError whilst loading" );
		}
		// On success the file joins the recent list, and the comment dialog opens when the archive
		// has a comment and prefs.showSizes is set; after an exception or OutOfMemoryError,
		// closeArchive clears any partial state.
		if ( ok ) {
			menus.addRecentFile( currentFile );
			if ( comment!=null && Prefs.getInstance().showSizes ) {
				editComment();
			}
		} else {
			closeArchive();
		}
	}

	/**
	 * Does not lose data without consulting the user first.
	 *
	 */
	private boolean confirmDiscard()
	{
		// Prompts only when there are unsaved edits. Yes returns the save result, so a failed or
		// cancelled save stops the caller, and No returns true and drops the edits.
		if ( modified ) {
			String name = (currentFile==null) ? "new archive " : currentFile.getName();
			int option = DialogUtils.confirmYesNoCancel( this, name + " has changed\nDo you wish to save the changes?" );
			if ( option==DialogUtils.CANCEL ) {
				return false;
			} else if ( option==DialogUtils.YES ) {
				return saveArchive();
			}
		}
		return true;
	}

	/**
	 * Loads in a system 'new'.
	 *
	 */
	public void newArchive()
	{
		// Works like an open without a file: edits are settled first, then the frame returns to
		// the empty state.
		if ( ! confirmDiscard() ) {
			return;
		}
		closeArchive();
	}

	public void editComment() {
		// Bounds come from prefs.statusBounds and the open-on-load checkbox from prefs.showSizes;
		// both are written back before the Cancel check, so they persist even on Cancel.
		Prefs prefs = Prefs.getInstance();
		CommentDialog dlg = new CommentDialog();
		dlg.setBounds( prefs.statusBounds );
		dlg.setShowWhenOpening( prefs.showSizes );
		int option = dlg.showDialog( this, "Comment", comment );
		prefs.showSizes = dlg.isShowWhenOpening();
		prefs.statusBounds = dlg.getBounds();

		if ( option==CommentDialog.CANCEL ) {
			return;
		}

		String newComment = dlg.getComment();
		// An unchanged text does not mark the archive modified.
		if ( newComment.equals(comment) ) {
			return;
		}
		comment = newComment;
		setModified(true);
	}

	/**
	 * show properties of the current archive
	 *
	 */
	public void showProperties()
	{
		String message;
		if ( currentFile==null ) {
			message = "Unsaved Archive";
		} else {
			message = "Name: " + currentFile.getName() +
				'\n' + "Path : " + currentFile.getAbsolutePath() +
				'\n' + "Type : " + ArchiveType.getTypeName(archiveType);
		}

		JOptionPane.showMessageDialog( this, message,
			"Archive Properties", JOptionPane.INFORMATION_MESSAGE );
	}

	public void showAbout()
	{
		JOptionPane.showMessageDialog( this, "Product Name : " + dczip.APP_NAME +
				'\n' + "Version : " + dczip.VERSION +
				'\n' + "Copyright : Example Author 2002-2004" +
				'\n' + "License : Freeware, distribute freely" +
				'\n' + "Email : contact@example-software.example\n" +
				"Website : www.example-software.example\n",
			"About", JOptionPane.INFORMATION_MESSAGE, SystemResource.loadImageIcon( "img/archiveAnnimation.gif") );
	}

	public void showMemory()
	{
		// Asks for a collection first so the used figure counts less garbage.
		System.gc();
		Runtime runtime = Runtime.getRuntime();
		// usedMem holds memory in use, in MB. For example, 67108864 total minus
		// 16777216 free gives 48.
		float usedMem = ((float)(runtime.totalMemory()-runtime.freeMemory()))/(1024*1024);
		// If maxMemory is missing at run time, maxMem stays -1 and the limit shows "?.??";
		// Long.MAX_VALUE shows "Unlimited".
		long maxMem = -1;
		try {
			maxMem = runtime.maxMemory();
		} catch ( NoSuchMethodError nsme ) {
		}
		String uLimit=null;
		// With no fraction digits, 48.7 MB displays as "49".
		NumberFormat form = NumberFormat.getInstance();
		form.setMaximumFractionDigits(0);
		form.setMinimumFractionDigits(0);
		if ( maxMem==-1 ) {
			uLimit="?.??";
		} else if ( maxMem == Long.MAX_VALUE ) {
			uLimit = "Unlimited";
		} else {
			uLimit = form.format( (float)maxMem/(float)(1024*1024) );
		}

		JOptionPane.showMessageDialog( this, "Memory limit : "+uLimit+" MB"+
				"\nMemory used : "+form.format(usedMem)+" MB",
				"Memory", JOptionPane.INFORMATION_MESSAGE, SystemResource.loadImageIcon("img/archive.gif") );
	}

	/**
	 * Saves the archive, prompting for a filename if it has none.
	 *
	 */
	public boolean saveArchive()
	{
		// An unsaved archive goes through Save As, so a cancelled chooser returns false.
		if ( currentFile == null ) {
			return saveArchiveAs();
		} else {
			return saveToFile( currentFile );
		}
	}

	/**
	 * Prompts for a filename and saves the archive to it.
	 *
	 */
	public boolean saveArchiveAs()
	{
		// Preselects the current file, and switches the shared chooser to save mode with a Save
		// button.
		if ( currentFile != null ) {
			getArchiveChooser().setSelectedFile( currentFile );
		}
		getArchiveChooser().setDialogType( JFileChooser.SAVE_DIALOG );
		getArchiveChooser().setApproveText( ButtonLabels.BUTTON_SAVE );

		if ( getArchiveChooser().showDialog( this, "Save As" ) != JFileChooser.APPROVE_OPTION ) {
			return false;
		}

		return saveToFile( getArchiveChooser().getSelectedFile() );
	}

	/**
	 * Removes all details of the current archive from the system.<br>
	 * The save file is unknown and the changes are lost (if not saved)
	 *
	 */
	private void closeArchive()
	{
		// lose any potential edits
		entryTable.clearEntries();
		// If reset throws, the error is shown and openArchive stays set, but the other fields are
		// still cleared below.
		if ( openArchive!=null )  {
			try {
				openArchive.reset();
				openArchive = null;
			} catch( IOException ioe ) {
				DialogUtils.showError( this, "Failed to close : "+currentFile.getName() );
			}
		}
		// Clearing the fields gives the "new" title and empty counts, and setModified(false)
		// clears the dirty state.
		currentFile = null;
		comment = null;

		updateTitle();
		refreshStatus();
		setModified( false );
	}

	/**
	 * Lets other classes run a task in the frame's shared progress dialog.
	 */
	public void runTask( TaskListener task, String title ) {
		getProgressDialog().showDialog( this, task, title );
	}

	/**
	 * Actual save to file operation
	 *
	 */
	private boolean saveToFile( File file )
	{
		// Saving back to the loaded file keeps its loaded type; any other target is typed from its
		// name, and an unknown type stops before anything is written.
		int type = ArchiveType.TYPE_UNKNOWN;
		if ( file.equals(currentFile) ) {
			type = archiveType;
		} else {
			type = ArchiveType.detectType( file.getName() );
		}
		if ( type==ArchiveType.TYPE_UNKNOWN ) {
			DialogUtils.showError( this, "Unable to work out file type from this extension" );
			return false;
		}

		ArchiveEntry[] entries = entryTable.getAllEntries();

		// set up a temp file beside the destination
		File tempFile = null;
		TaskListener saver = null;
		try {
			// The temp file is created in the destination's folder, so the final renameTo stays
			// within one directory.
			tempFile = File.createTempFile( "zip", ".tmp", file.getParentFile() );
			saver = ArchiveFactory.createArchive( type, entries, tempFile, comment, Prefs.getInstance(), file, createEncoderFactory() );
		} catch ( IOException ioe ) {
			DialogUtils.showError( this, "could not open the temp file to save too\n"+ioe.getMessage() );
			return false;
		}
		getProgressDialog().showDialog( this, saver, "Saving" );
		int endState = saver.getState();
		// End state 1 deletes the temp file silently, state 2 deletes it and reports the error,
		// and any other state is taken as success.
		if ( endState==1 ) {
			tempFile.delete();
			return false;
		} else if ( endState==2 ) {
			Throwable e = saver.getError();
			tempFile.delete();
			DialogUtils.showError( this, "Save operation failed.\nProblem : "+e.getClass() + "\nMessage : " + e.getMessage() );
			return false;
		}

		// success close original and rename temp file. Past this close the edits live only in the
		// temp file, so a failure below opens the temp file in their place.
		closeArchive();
		// The old file is deleted before the rename, and either failure leaves the saved data in
		// the temp file, which is then loaded.
		if ( file.exists() ) {
			if ( ! file.delete() ) {
				DialogUtils.showError( this, "could not delete old file\nThe archive is saved as "+tempFile.getPath() );
				loadArchive( tempFile );
				return false;
			}
		}
		if ( ! tempFile.renameTo(file) ) {
			DialogUtils.showError( this, "could not rename temp file\nThe archive is saved as "+tempFile.getPath() );
			loadArchive( tempFile );
			return false;
		}
		// Reloading makes the table show what was written, and closeArchive inside loadArchive
		// clears the modified flag.
		loadArchive(file);
		return true;
	}

	/**
	 *
	 * Extracts entries to a chosen location.
	 */
	public void extractFiles()
	{
		Prefs prefs = Prefs.getInstance();
		// The dialog is created once, with its root folder and bounds taken from Prefs; shutdown
		// stores both back.
		if ( extractDialog==null ) {
			extractDialog = new ExtractDialog();
			extractDialog.setRootFolder( new File( prefs.lastSavePath ) );
			extractDialog.setBounds( prefs.dialogBounds );
		}

		// The default extract mode follows the state of the table: 2 when rows are selected, 1
		// (found entries) when the list is filtered, otherwise 0 (all entries). The user may change the
		// mode before it is read back.
		if ( entryTable.getSelectedRowCount() == 0 ) {
			if ( entryTable.isFiltered() ) {
				extractDialog.setMode( ExtractDialog.MODE_FOUND );
			} else {
				extractDialog.setMode( ExtractDialog.MODE_ALL );
			}
		} else {
				extractDialog.setMode( ExtractDialog.MODE_SELECTED );
		}

		int option = extractDialog.showDialog( this, "Extract" );
		if ( option!=ExtractDialog.OK ) {
			return;
		}

		int mode = extractDialog.getMode();
		String filter = extractDialog.getFilter();
		boolean useFolder = extractDialog.isUseFolderNames();
		boolean dryRun = false;

		File[] selectedFiles = extractDialog.getSelectedFiles();
		// Without a chosen target the method stops; otherwise only the first selected file serves
		// as the target folder.
		if ( selectedFiles.length==0 ) {
			return;
		}
		File targetFolder  = selectedFiles[0];

		ArchiveEntry[] entries = null;
		if ( mode==ExtractDialog.MODE_ALL ) {
			entries = entryTable.getAllEntries();
		} else if ( mode==ExtractDialog.MODE_FOUND ) {
			entries = entryTable.getVisibleEntries();
		} else if ( mode==ExtractDialog.MODE_SELECTED ) {
			entries = entryTable.getSelectedEntryArray();
		} else if ( mode==ExtractDialog.MODE_STRUCTURE ) {
			entries = entryTable.getAllEntries();
			// Mode 3 (folder structure) takes every entry as a dry run, which creates only its folders.
			dryRun = true;
		}
		ExtractTask task = new ExtractTask( entries, targetFolder, dryRun, filter, useFolder );
		getProgressDialog().showDialog( this, task, "Extracting" );
		// Only state 2 shows an error; any other end state, including 1, updates the status with
		// the task's counts.
		if ( task.getState()==2 ) {
			Throwable e = task.getError();
			DialogUtils.showError( this, "Save operation failed.\nProblem : "+e.getClass() + "\nMessage : " + e.getMessage() );
			return;
		}
		statusBar.setActionStatus( StatusText.describeExtract( task.getCounts() ) );
	}

	/**
	 * Takes the contents of an archive entry and writes it to the viewDir folder.
	 *
	 */
	private File extractEntry( ArchiveEntry entry ) throws IOException, ArchiveException
	{
		// Rejects entries whose canonical path leaves viewDir: with viewDir at /tmp/dczip/view,
		// "../x" resolves to /tmp/dczip/x and throws. The added separator also rejects a sibling
		// such as /tmp/dczip/viewer.
		File temp = new File( viewDir, entry.getName() );
		String basePath = viewDir.getCanonicalPath() + File.separator;
		if ( ! temp.getCanonicalPath().startsWith( basePath ) ) {
			throw new IOException( "Entry lies outside the view folder: " + entry.getName() );
		}
		if ( ! viewDir.exists() ) {
			viewDir.mkdirs();
		}
		// Both streams close when the block ends, and bytes are copied in 1000-byte chunks until
		// read returns -1.
		try ( FileOutputStream fileOut = new FileOutputStream( temp );
				InputStream in = entry.openStream() ) {
			byte[] bytes = new byte[1000];
			for ( int read = in.read(bytes); read!= -1; read = in.read(bytes) ) {
				fileOut.write( bytes, 0, read );
			}
			fileOut.flush();
		}
		return temp;
	}

	/**
	 * Handles window closing and opening; other events go to the superclass.
	 *
	 */
	protected void processWindowEvent( WindowEvent e )
	{
		// Closing and opening are handled here and never reach the superclass; confirmDiscard may
		// refuse the close.
		if ( e.getID() == WindowEvent.WINDOW_CLOSING ){
			requestExit();
		} else if ( e.getID() == WindowEvent.WINDOW_OPENED ){
			// The license check runs first and may exit; then the start file is loaded by its
			// canonical path if it exists, and an IOException there means the file is simply not
			// loaded.
			checkLicense();
			if ( startFilePath!=null ) {
				File openFile = new File( startFilePath );
				if ( openFile.exists() ) {
					try {
					loadArchive( openFile.getCanonicalFile() );
					} catch ( IOException ioe ) {
					}
				}
			}
		} else {
			super.processWindowEvent( e );
		}
	}

	/**
	 * Extracts the focused entry and opens it with the viewer configured for it.
	 *
	 */
	public void viewEntry()
	{
		// Only the focused entry is viewed, and directories are ignored.
		ArchiveEntry entry = entryTable.getFocusedEntry();
		if ( entry==null || entry.isDirectory() ) {
			return;
		}

		Viewer viewer = null;
		Prefs prefs = Prefs.getInstance();
		// The first viewer in Prefs whose glob matches the entry name wins, so list order decides
		// between overlapping patterns.
		for (int i1 = 0; i1 < prefs.viewers.size(); i1++) {
			Viewer aViewer = (Viewer) prefs.viewers.get( i1 );
			if ( GlobMatcher.matches(aViewer.pattern, entry.getName()) ) {
				viewer = aViewer;
				break;
			}
		}

		if ( viewer==null ) {
			DialogUtils.showError( this, "No viewer configured for this type of file" );
			return;
		}

		if ( viewer.action==Viewer.ACTION_DISABLED ) {
			DialogUtils.showError( this, "The viewer has been disabled for files of this type." );
			return;
		}

		// Viewers flagged allFiles ask for confirmation before extraction.
		if ( viewer.allFiles ) {
			int confirm = JOptionPane.showConfirmDialog( this,
					"File : " + entry.getName()+'\n'+
					"This file may contain malicious code or viruses.\n" +
					"Do you still wish to view?",
					"Warning", JOptionPane.YES_NO_OPTION );
			if ( confirm != JOptionPane.YES_OPTION ) {
				return;
			}
		}

		File viewFile = null;
		try {
			viewFile = extractEntry( entry );
		} catch ( Exception e ) {
			DialogUtils.showError( this, "Could not extract file for viewing.\n"+
					"File: "+entry.getPath()+"\nReason: "+e.getMessage() );
			return;
		}
		// Repaints the table once the file is extracted.
		entryTable.repaint();

		try {
			if ( viewer.action==Viewer.ACTION_SYSTEM ) {
				String fUrl = viewFile.toURL().toExternalForm();
				String url = "file://" + fUrl.substring( 6, fUrl.length() );
				Runtime.getRuntime().exec( new String[] { "RUNDLL32.EXE", "url.dll,FileProtocolHandler", url } );
			} else if ( viewer.action==Viewer.ACTION_PROGRAM ) {
				// The program, javaw and java viewers all pass the extracted path as a final
				// separate argument.
				execWithFile( viewer.argument, viewFile );
			} else if ( viewer.action==Viewer.ACTION_JAVAW ) {
				execWithFile( "javaw -jar " + viewer.argument, viewFile );
			} else if ( viewer.action==Viewer.ACTION_JAVA ) {
				execWithFile( "java -jar " + viewer.argument, viewFile );
			}
		} catch ( IOException te ) {
			// A launch failure is only printed to standard output.
			System.out.println( te.getMessage() );
		}
	}

	/**
	 * Runs the command line with the file path passed as a single argument.
	 *
	 */
	private void execWithFile( String commandLine, File file ) throws IOException
	{
		// Splits on whitespace and appends the path as one element, so "javaw -jar v.jar" with
		// /tmp/a b.txt gives four elements and keeps "/tmp/a b.txt" whole; a null command line
		// becomes the single token "null".
		StringTokenizer tokens = new StringTokenizer( String.valueOf(commandLine) );
		String[] command = new String[tokens.countTokens() + 1];
		for ( int loop=0; tokens.hasMoreTokens(); loop++ ) {
			command[loop] = tokens.nextToken();
		}
		command[command.length - 1] = file.getAbsolutePath();
		Runtime.getRuntime().exec( command );
	}

	/**
	 * Shuts down the system after checking what to do with potentially unsaved data.
	 *
	 */
	public void requestExit()
	{
		// Exits only after unsaved edits are saved or dropped.
		if ( ! confirmDiscard() ) {
			return;
		}
		shutdown();
	}

	/**
	 * Actual shutdown.
	 *
	 */
	private void shutdown()
	{
		// Closes the archive and empties the view and source folders before saving Prefs.
		closeArchive();
		FileUtils.clearDirectory( viewDir );
		FileUtils.clearDirectory( sourceDir );

		Prefs prefs = Prefs.getInstance();
		// Recent files go to skippedItems, show-folders to useLargeIcons and show-toolbar to
		// showStatusBar; dialog values are stored only for dialogs created this session, so the
		// others keep their previous values.
		prefs.skippedItems = menus.getRecentFiles();
		prefs.useLargeIcons = menus.isShowFolders();
		prefs.showStatusBar = menus.isShowToolBar();
		prefs.windowBounds = getBounds();
		if ( archiveChooser!=null ) {
			prefs.defaultOutputPath = getArchiveChooser().getCurrentDirectory().getAbsolutePath();
			prefs.mainBounds = getArchiveChooser().getDialogBounds();
			prefs.history = archiveChooser.getHistory();
		}
		if ( addDialog!=null ) {
			prefs.lastOpenPath = addDialog.getRootFolder().getAbsolutePath();
			prefs.viewerBounds = addDialog.getBounds();
			prefs.favorites = addDialog.getRecentFolders();
		}
		if ( extractDialog!=null ) {
			prefs.dialogBounds = extractDialog.getBounds();
			prefs.lastSavePath = extractDialog.getRootFolder().getAbsolutePath();
		}
		if ( helpDialog!=null ) {
			prefs.toolbarBounds = helpDialog.getDialogBounds();
		}
		
		prefs.columns = entryTable.getColumnOrder();

		prefs.save();
		// Exits the process right after saving, so no code runs after shutdown.
		System.exit( 0 );
	}

	/**
	 * updates places that reference selected cells
	 * 
	 */
	public void valueChanged( ListSelectionEvent e )
	{
		// The event may be null when called from the table-model listener, so only the table's
		// current count is read.
		statusBar.setSelectedCount( entryTable.getSelectedRowCount() );
	}

	/**
	 * Opens the archive at the given path.
	 *
	 */
	public void openPath( String path )
	{
		File file = new File( path );
		// don't reload the existing archive
		if ( currentFile!=null && currentFile.equals(file) ) {
			return;
		}

		if ( ! confirmDiscard() ) {
			return;
		}
		loadArchive( file );
	}

	public void applyShowFolders() {
		entryTable.setShowFolders( menus.isShowFolders() );
	}

	public void updateToolbarVisibility() {
		// Stores the toggle in showStatusBar at once, the same field applyPreferences reads for
		// the toolbar and menu-bar border.
		boolean visible = menus.isShowToolBar();
		Prefs.getInstance().showStatusBar = visible;
		toolBar.setVisible(visible);
		menuBar.setBorderPainted(visible);
	}

	public Dimension getMinimumSize() {
		// Keeps the frame at least 250 by 250 pixels.
		return new Dimension( 250,250 );
	}
}
