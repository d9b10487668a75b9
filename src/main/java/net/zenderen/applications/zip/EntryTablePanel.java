package net.zenderen.applications.zip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.zenderen.components.DragTable;
import net.zenderen.components.HeaderScrollLayout;
import net.zenderen.components.IntHolder;
import net.zenderen.components.RowSelectionModel;
import net.zenderen.components.SortableTableHeader;
import net.zenderen.components.SortedTableModel;
import net.zenderen.components.TableColumnLayout;

/**
 * This panel contains a table for showing the contents of an archive.
 */
public class EntryTablePanel 
	extends JPanel implements ActionListener 
{
	// component for showing files
	private DragTable table;
	
	// Model for this table. This is responsible for retaining the list.
	// and computing what rows are visible via filters.
	private ZipTableModel entryModel = new ZipTableModel();
	
	// scroller for zip list
	private JScrollPane scrollPane;
	
	// Sortable version of table header
	private SortableTableHeader columnHeader = new SortableTableHeader();
	
	// sorter for underlying table model
	private SortedTableModel sortModel;
	
	// controls how entries are sorted
	private EntryComparator columnSettings;
	
	// for notifying when a file is selected
	private ArrayList listeners = new ArrayList();
	
	// Selection model maps between view rows and model rows
	private RowSelectionModel selectionModel;

	/**
	 * Constructor that initializes all UI components.
	 */
	public EntryTablePanel() 
	{
		// comparator used for sorting rows
		columnSettings = new EntryComparator();
		// The comparator reads row values from the entry model to sort.
		columnSettings.setEntries(entryModel);
			
		// allow model to sort and filter rows
		sortModel = new SortedTableModel(entryModel, columnSettings);
		
		// Model for selection management
		selectionModel = new RowSelectionModel(sortModel);
		// Allows several separate ranges of rows to be selected at once.
		selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// layout UI
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLoweredBevelBorder());
		// setBorder replaces the previous border, so this border is the one in effect.
		setBorder(new net.zenderen.components.ThemeBevelBorder(false, 1));

		// Configure the main table
		table = new DragTable();
		scrollPane = new JScrollPane(table);
		HeaderScrollLayout headerLayout = new HeaderScrollLayout();
		scrollPane.setLayout(headerLayout);
		// The header layout tracks this scroll pane for header placement.
		headerLayout.syncWithScrollPane(scrollPane);
		table.setModel(sortModel);
		table.setSelectionModel(selectionModel);
		table.setShowGrid(false);
		table.setIntercellSpacing(new Dimension(0, 0));
		// Columns keep their own widths and the table scrolls sideways instead of squeezing them.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		// configure sortable header for columns
		columnHeader.addSortListener(this);
		columnHeader.setSortEnabled(true);
		// The sortable header is installed in place of the table's own header.
		scrollPane.setColumnHeaderView(columnHeader);
		
		// set the columns based on current preferences
		rebuildColumns();
		
		// disable standard tooltips for the table
		ToolTipManager.sharedInstance().unregisterComponent(table);
		
		// add components
		add(scrollPane, BorderLayout.CENTER);
		
		// setup listeners for user clicks
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				// Only double clicks reach listeners; single clicks return early.
				handleClick(evt);
			}
		});
		
		// remove the scroll pane border
		scrollPane.setBorder(null);
		
		// This makes file list viewport color match the table
		scrollPane.getViewport().setBackground(table.getBackground());
	}
	
	/**
	 * Set the filter string name to use when filtering items
	 * @param pattern a glob string for example, *.java
	 */
	public void setFilter(String pattern)
	{
		// update file model with new filter
		entryModel.setFilter(pattern);
	}
	
	/**
	 * Accessor for rep used to show files
	 * @return the underlying table component
	 */
	public DragTable getTable()
	{
		return table;
	}
	
	/**
	 * Update column headers
	 */
	private void rebuildColumns()
	{
		// set the columns based on current preferences
		TableColumnModel model = new DefaultTableColumnModel();
		
		// Filename is always included
		TableColumn col;
		// Column 0 is always present; widths are in pixels.
		col = new TableColumn(0, 100);
		model.addColumn(col);
		col.setCellRenderer(new FileCellRenderer());
		
		// optional columns from preferences
		Prefs prefs = Prefs.getInstance();
		// Each flag adds one model column; the model index, not the view position, ties it to
		// ZipTableModel's data.
		if(prefs.showDates)
		{
			col = new TableColumn(1, 80);
			model.addColumn(col);
		}
		
		if(prefs.sortAscending)
		{
			col = new TableColumn(2, 250);
			model.addColumn(col);
		}
		
		if(prefs.openOnDoubleClick)
		{
			col = new TableColumn(3, 80);
			model.addColumn(col);
			col.setCellRenderer(new NumberCellRenderer());
		}
		if(prefs.showTypes)
		{
			col = new TableColumn(4, 80);
			model.addColumn(col);
			col.setCellRenderer(new SizeCellRenderer());
		}
		if(prefs.showAttributes)
		{
			col = new TableColumn(5, 80);
			model.addColumn(col);
			col.setCellRenderer(new PercentCellRenderer());
		}
			
		if(prefs.confirmOverwrite)
		{
			col = new TableColumn(6, 130);
			model.addColumn(col);
			col.setCellRenderer(new DateCellRenderer());
		}
		if(prefs.useNativeDialogs)
		{
			col = new TableColumn(7, 80);
			model.addColumn(col);
			col.setCellRenderer(new TextCellRenderer());
		}
			
		// Set user visible names of columns
		setColumnHeaderNames(model);
			
		// apply user's custom ordering if present
		TableColumnLayout.applyColumnLayout(model, prefs.columns);
		
		// Header and table share one column model so they stay aligned.
		columnHeader.setColumnModel(model);
		table.setColumnModel(model);
	}
	
	private void setColumnHeaderNames(TableColumnModel model)
	{
		TableColumn col;
		for(int k = 0; k < model.getColumnCount(); k++)
		{
			col = model.getColumn(k);
			// The model index is used because the view order can differ after reordering.
			int modelIndex = col.getModelIndex();
			col.setHeaderValue
				(entryModel.getColumnName(modelIndex));
		}
	}
		
	/**
	 * Get the current column order to save in Preferences.
	 * @return and arraylist of column orderings
	 */
	public ArrayList getColumnOrder()
	{
		return TableColumnLayout.getColumnLayout(table);
	}
		
	/**
	 * Sort on a selected column
	 * @param col the model index, not view index of column
	 */
	public void setSortedColumn(int col)
	{	
		columnHeader.sortByColumn(col);
		focusTable();
	}
	
	/**
	 * Focus the table.
	 */
	public void focusTable()
	{
		table.requestFocusInWindow();
	}
	
	/**
	 * Selects all the files showing in the list
	 */
	public void selectAllRows()
	{
		table.selectAll();
	}
	
	/**
	 * bind a popup menu to the file list
	 * @param menu the menu to bind
	 */
	public void setPopupMenu(JPopupMenu menu)
	{
		table.setContextMenu(menu);
	}
	
	/**
	 * Setup drag and drop support. This is in a separate class so that
	 * a missing class only disables drag and drop.
	 */
	public void enableDragAndDrop(ArchiveFrame frame)
	{
		// The drag support class is only loaded when constructed, so a missing class disables drag
		// and drop instead of failing the panel.
		try
		{
			new DragAndDropSetup(frame);
		}
		// ignore, dragging not supported
		catch(NoClassDefFoundError e) {}
	}

	/**
	 * Inner class that installs the transfer handler.
	 */
	private class DragAndDropSetup
	{
		public DragAndDropSetup(ArchiveFrame frame)
		{
			FileTransferHandler handler = new FileTransferHandler(frame, EntryTablePanel.this);
			
			table.setDragEnabled(true);
			table.setTransferHandler(handler);
			// The viewport gets the handler too so drops below the last row are accepted.
			scrollPane.getViewport().setTransferHandler(handler);
		}
	}
	
	/**
	 * Allow user to set if multiple rows can be selected.
	 * @param enabled true if rows can be selected
	 */
	public void setSelectionEnabled(boolean enabled)
	{
		selectionModel.setSelectionEnabled(enabled);
	}
	
	/**
	 * Adds a listener to track whenever the selected files change.
	 */
	public void addSelectionListener(ListSelectionListener listener) 
	{
		table.getSelectionModel().addListSelectionListener(listener);
	}
	
	/**
	 * Update UI with changes in Preferences object.
	 */
	public void applyPreferences()
	{
		Prefs preferences = Prefs.getInstance();
		// The current order is saved before the rebuild, since the rebuild reapplies prefs.columns
		// and would otherwise undo user reordering.
		preferences.columns = getColumnOrder();
		rebuildColumns();
		
		/* update sorting preferences */
		columnSettings.setDirectoriesFirst(preferences.autoRefresh);
		table.setShowGrid(preferences.showHidden);
		// Rows are sorted again because the comparator settings may have changed.
		sortModel.sortRows();
	}
	
	/**
	 * This method responds to mouse click events, forwarding double
	 * clicks to the action listeners.
	 */
	private void handleClick(MouseEvent evt)
	{
		// double clicking is like pressing return
		if(evt.getClickCount() < 2)
			return;
			
		// forward the event to the listeners
		fireActionEvent();
	}	

	/**
	 * Returns the view's current anchor selected Archive entry, or 
	 * null if there are no selected entries.
	 * 
	 * @return the Archive entry of the table's selection's anchor row
	 */
	public ArchiveEntry getFocusedEntry()
	{
		// The anchor is a view row and must be mapped through the sort model to a model row.
		int row = sortModel.getAnchorRow();
		IntHolder holder = sortModel.getRow(row);
		// A null holder means there is no anchor row, so nothing is focused.
		if(holder == null)
			return null;
		return entryModel.getVisibleEntry(holder.value);
	}
	
	/**
	 * Add a listener for double click events
	 * @param listener the object to be notified
	 */
	public void addActionListener(ActionListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a listener for double click events
	 * @param listener the object to no longer be notified
	 */
	public void removeActionListener(ActionListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Pass event to all listeners, used for double clicks.
	 */
	private void fireActionEvent()
	{
		for(int k = 0; k < listeners.size(); k++)
		{
			ActionListener listener = (ActionListener) listeners.get(k);
			// Listeners get ID 0 and a null command, so they must not rely on either.
			listener.actionPerformed
				(new ActionEvent(this, 0, null));
		}
	}
	
	public long[] getCounts()
	{
		return entryModel.getTotals();
	}
	
	/**
	 * Changes whether folders or entries are shown in the archive
	 * @param show true if folder names are to be shown
	 */
	public void setShowFolders(boolean show)
	{
		entryModel.setShowDirectories(show);
	}
	
	public void clearEntries()
	{
		entryModel.clear();
	}
	
	/**
	 * Returns the <code>ArchiveEntry</code> with the given name
	 * (including folder structure).
	 * @param name the entry name, for example, resources/audio/song.mp3
	 * @return the entry with the given name or null if not found
	 **/
	public ArchiveEntry getEntryByName(String name)
	{
		return entryModel.findEntry(name);
	}
	
	public int[] applyAction(int action, ArrayList entries)
	{
		return entryModel.applyAction(action, entries);
	}
	
	/**
	 * This call is needed if entries are opened at the start
	 * or if the panel is refreshed.
	 * @param entries the entries to show
	 */
	public void setEntries(ArrayList entries)
	{
		entryModel.setEntries(entries);
	}
	
	public ArchiveEntry[] getAllEntries()
	{
		return entryModel.getEntries();
	}
	
	public ArchiveEntry[] getVisibleEntries()
	{
		return entryModel.getVisibleEntries();
	}
	
	/**
	 * The number of items selected, used to update UI
	 * after file edits.
	 * @return number of entries selected
	 */
	public int getSelectedRowCount()
	{
		return table.getSelectedRows().length;
	}
	
	/**
	 * Returns the filtered state of the entry model.
	 */
	public boolean isFiltered()
	{
		return entryModel.isFiltered();
	}
	
	/**
	 * Removes all entries from the panel.
	 * @return count of entries removed
	 */
	public int clear()
	{
		// The count is taken before the entries are replaced with an empty list.
		int deleted = entryModel.getRowCount();
		setEntries(new ArrayList(0));
		return deleted;
	}
	
	/**
	 * Deletes the selected entries.
	 * @return count of entries deleted
	 * @see #getSelectedEntries
	 */
	public int deleteSelectedEntries()
	{
		ArrayList entries = getSelectedEntries();
		return entryModel.applyDeletions(entries);
	}
	
	/**
	 * This method converts the selected view rows to archive entries.
	 */
	public ArrayList getSelectedEntries()
	{
		// make list of selected entries
		int[] rows = table.getSelectedRows();
		ArrayList entries = new ArrayList(rows.length);
		IntHolder holder;
		for(int k = 0; k < rows.length; k++)
		{
			// note rows are for view which can be sorted
			holder = sortModel.getRow(rows[k]);
			// View rows are mapped through the sort model, then to the visible, filtered entry.
			entries.add(entryModel.getVisibleEntry(holder.value));
		}
		return entries;
	}
	
	/**
	 * This method converts the selected view rows to archive entries.
	 */
	public ArchiveEntry[] getSelectedEntryArray()
	{
		// make list of selected entries
		int[] rows = table.getSelectedRows();
		ArchiveEntry[] entries = new ArchiveEntry[rows.length];
		IntHolder holder;
		for(int k = 0; k < rows.length; k++)
		{
			// note rows are for view which can be sorted
			holder = sortModel.getRow(rows[k]);
			// The array keeps the order of view rows, not model order.
			entries[k] = entryModel.getVisibleEntry(holder.value);
		}
		return entries;
	}
	
	/**
	 * This handles column sort requests sent in response to the user
	 * clicking a table column header.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// Only sort requests from the column header are handled.
		if(evt.getSource() == columnHeader)
		{
			int col = columnHeader.getSortColumn();
			boolean ascending = columnHeader.isAscending();	
			columnSettings.setSort(ascending, col);
			sortModel.sortRows();
			focusTable();
		}
	}
}
