package net.zenderen.applications.zip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Filtered Zip Table Model - works in several different modes.
 * Can show only files or all objects (files and directories).
 * Can show all objects or a filtered subset of them.
 * The base set of objects may vary over time as new zips are opened or new files added.
 */
public class ZipTableModel implements TableModel, Comparator {
	public static final int COLUMN_NAME = 0;
	public static final int COLUMN_TYPE = 1;
	public static final int COLUMN_PATH = 2;
	public static final int COLUMN_SIZE = 3;
	public static final int COLUMN_PACKED_SIZE = 4;
	
	private ArrayList allEntries = new ArrayList(20);
	private ArrayList visibleEntries = new ArrayList(20);
	
	private ArrayList listeners = new ArrayList(2);
	private boolean showDirectories = false;
	/**
	 * Eight columns, named from the keys zipModel.columnName.0 to zipModel.columnName.7.
	 */
	private String[] columnNames = new String[8];
	private ArrayList filterTerms;	// a list of sub-strings to match against the name of every object.
	// everything they contain is fine, it doesn't have to match at start or end.
	 
	public ZipTableModel() {
		super();
		for (int i=0; i<columnNames.length; i++) {
			columnNames[i] = Messages.getText("zipModel.columnName."+i);
		}
	}


	public void setShowDirectories(boolean show) {
		showDirectories = show;
		refreshVisible();
		fireTableChanged();
	}
	
	/**
	 * The filter is split into lower case terms which must all appear in an entry's path.
	 */
	public void setFilter(String filterString) {
		if (filterString == null || filterString.length()==0) {
			// no filter
			filterTerms = null;
		}
		else {
			// The text is lower-cased and split on whitespace, so "Src .JAVA" gives the terms
			// "src" and ".java". Whitespace-only input gives no terms, which matches every entry,
			// yet isFiltered returns true.
			StringTokenizer tok = new StringTokenizer(filterString.toLowerCase());
			filterTerms = new ArrayList();
			while (tok.hasMoreTokens()) {
				filterTerms.add(tok.nextToken());
			}
		}
		refreshVisible();
		fireTableChanged();
	}

	public boolean isFiltered() {
		return filterTerms != null;
	}
	
	public ArchiveEntry findEntry(String path) {
		for (int i=0; i<allEntries.size(); i++) {
			ArchiveEntry ae = (ArchiveEntry)allEntries.get(i);
			if (ae.getPath().equals(path)) return ae;
		}
		return null;
	}
	public int applyDeletions(ArrayList entries) {
		int[] results = applyAction(AddFilePanel.ACTION_DELETE, entries);
		// Index 4 of the result is the deletion count. The deletion is really applied and the
		// entries are replaced, not just counted.
		return results[4];
	}
	
	/**
	 * Nulls sort first, and paths compare case-sensitively. applyAction relies on this same order
	 * to pair equal paths.
	 */
	public int compare(Object entry1, Object entry2) {
		if (entry1 == null) {
			if (entry2 == null) return 0;
			return -1;
		}
		if (entry2 == null) return 1;
		ArchiveEntry ae1 = (ArchiveEntry) entry1;
		ArchiveEntry ae2 = (ArchiveEntry) entry2;
		return ae1.getPath().compareTo(ae2.getPath());
	}

	/**
	 * Merges the given entries into the current entries according to the action.
	 * @return the number of new file entries, then how many were added, replaced, kept and deleted.
	 */
	public int[] applyAction(int action, ArrayList newEntries) {
		int added = 0;
		int replaced = 0;
		int deletions = 0;
		int kept = 0;
		// Only the copy is sorted, so allEntries keeps its order. newEntries itself is sorted in
		// place.
		ArrayList mergeEntries = (ArrayList)allEntries.clone();
		int targetPos = 0;
		ArrayList results = new ArrayList(newEntries.size());
		int totalEntries = newEntries.size();
		int nbMerges = mergeEntries.size();
		Collections.sort(newEntries, this);
		Collections.sort(mergeEntries, this);

		boolean addFreeEntries = action==AddFilePanel.ACTION_ADD 
								|| action==AddFilePanel.ACTION_ADD_AND_MERGE
								|| action==AddFilePanel.ACTION_ADD_AND_REPLACE;
		// both lists are sorted by path, so they can be walked side by side.
		ArchiveEntry ae2;
		// If a path appears twice in newEntries, the existing entry matches only the first one,
		// and the repeat is treated as unmatched.
		for (int i=0; i<newEntries.size(); i++) {
			ArchiveEntry ae1 = (ArchiveEntry)newEntries.get(i);
			boolean newEntryFound = false;
			boolean isDirectory = ae1.isDirectory();
			// totalEntries ends as the number of new non-directory entries. For example, 5 new
			// entries including 2 directories gives 3.
			if (isDirectory) totalEntries--;
			
			// Existing entries with smaller paths are passed through until one reaches or exceeds
			// the new path.
			while(targetPos < nbMerges) {
				ae2 = (ArchiveEntry)mergeEntries.get(targetPos);
				int k = compare(ae2, ae1);
				if (k < 0) {
					targetPos++;
					// there is no matching new entry, so just keep this one.
					results.add(ae2);
				}
				else if (k == 0) {
					targetPos++;
					newEntryFound = true;
					// A matching directory is kept unless the action is delete, and it is never
					// counted.
					if (ae2.isDirectory()) {
						if (action!=AddFilePanel.ACTION_DELETE) {
							results.add(ae2);
						}
					}
					else {
						if (action==AddFilePanel.ACTION_ADD) {
							// keep the existing entry.
							results.add(ae2);
							kept++;
						}
						else if (action==AddFilePanel.ACTION_ADD_AND_MERGE || action==AddFilePanel.ACTION_MERGE) {
							// only replace the existing entry with a newer one.
							if (ae1.getModifiedTime() > ae2.getModifiedTime()) {
									results.add(ae1);
									replaced++;
							}
							else {
								results.add(ae2);
								kept++;
							}
						}						
						else if (action==AddFilePanel.ACTION_DELETE) {
							deletions++;
							//don't re-add the entry
						}
						else {	// Add and replace, replace
							results.add(ae1);
							replaced++;
						}
					}
				}	
				else {	// k > 0
					break;
				}
			}
			// when replacing or deleting, don't add files which weren't in the zip we're merging to.
			if (!newEntryFound) {
				if (addFreeEntries) {
					results.add(ae1);
					if (!isDirectory) added++;
				}
				else {
					if (!isDirectory) kept++;
				}
			}
		}
		// Now we should add any remaining entries from merge list.
		for (int i=targetPos; i<nbMerges; i++) {
			results.add(mergeEntries.get(i));
		}

		// The merged list is sorted by path, replaces allEntries, and listeners are notified.
		setEntries(results);
		return
			new int[] {totalEntries, added, replaced, kept, deletions};
	}
	
	public void clear() {
		// A fresh list is used so that a list handed in through setEntries is not emptied.
		allEntries = new ArrayList(0);
		refreshVisible();
		fireTableChanged();
	}

	public void setEntries(ArrayList entries) {
		// The caller's list is stored as is. Later changes made through it reach the model without
		// any event.
		allEntries = entries;
		refreshVisible();
		fireTableChanged();
	}

	public ArchiveEntry[] getEntries() {
		ArchiveEntry[] entries = new ArchiveEntry[allEntries.size()];
		return (ArchiveEntry[]) allEntries.toArray(entries);
	}

	public ArchiveEntry[] getVisibleEntries() {
		ArchiveEntry[] entries = new ArchiveEntry[visibleEntries.size()];
		return (ArchiveEntry[]) visibleEntries.toArray(entries);
	}

	/**
	 * Note, the row in the table is exactly the position in the array
	 * of the entry you need.
	 */
	public ArchiveEntry getVisibleEntry(int row) {
		return (ArchiveEntry)visibleEntries.get(row);
	}
	
	/**
	 * What are the current entries that match the current filter
	 */
	private void refreshVisible() {
		// With no filtering, the visible list is the same object as allEntries.
		if (showDirectories && filterTerms == null) {
			visibleEntries = allEntries;
			return;
		}
		int count = allEntries.size();
		visibleEntries = new ArrayList(count);
		for (int i=0; i<count; i++) {
			ArchiveEntry ae = (ArchiveEntry)allEntries.get(i);
			if (matchesFilter(ae)) visibleEntries.add(ae);
		}
	}

	/**
	 * Is this entry in the current selection.
	 * The current filter can be null to allow all entries through.
	 */
	private boolean matchesFilter(ArchiveEntry ae) {
		// is it filtered out automatically because it is a directory without folder support?
		if (!showDirectories && ae.isDirectory()) return false;
		
		// if there's no filter to apply it will match anything.
		if (filterTerms == null) return true;

		// what's its name?
		String path = ae.getPath();
		// An entry without a path never matches an active filter.
		if (path == null || path.length() == 0) return false;
		path = path.toLowerCase();
		// does it match all the filter strings?
		for (int i=0; i<filterTerms.size(); i++) {
			if (path.indexOf( (String)filterTerms.get(i)) < 0) return false;
		}
		return true;
	}

	private void fireTableChanged() {
		for (int i=0; i<listeners.size(); i++) {
			TableModelListener target = (TableModelListener) listeners.get(i);
			// Each listener gets its own event reporting that every row may have changed.
			target.tableChanged(new TableModelEvent(this));
		}
	}

	public int getRowCount() {
		return visibleEntries.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	// column classes, looked up once and cached.
	static Class objectClass;
	static Class stringClass;
	static Class longClass;
	static Class floatClass;
	static Class dateClass;
	/**
	 * Classes are looked up once and kept in shared statics, and any unlisted column reports
	 * String.
	 */
	public Class getColumnClass(int i) {
		switch(i) {
			case COLUMN_NAME:			if (objectClass==null) objectClass = classForName("java.lang.Object"); 
											return objectClass;
			case COLUMN_TYPE:			if (stringClass==null) stringClass = classForName("java.lang.String"); 
											return stringClass;
			case COLUMN_PATH:			if (stringClass==null) stringClass = classForName("java.lang.String"); 
											return stringClass;
			case COLUMN_SIZE:			if (longClass==null) longClass = classForName("java.lang.Long"); 
											return longClass;
			case COLUMN_PACKED_SIZE:	if (longClass==null) longClass = classForName("java.lang.Long"); 
											return longClass;
			case 5:			if (floatClass==null) floatClass = classForName("java.lang.Float"); 
											return floatClass;
			case 6:			if (dateClass==null) dateClass = classForName("java.util.Date"); 
											return dateClass;
			case 7:			if (stringClass==null) stringClass = classForName("java.lang.String"); 
											return stringClass;
			default:	
				if (stringClass==null) stringClass = classForName("java.lang.String"); 
				return stringClass;
		}
	}

	public boolean isCellEditable(int i, int j) {
		return false;
	}
	
	
	/**
	 * @return The number of files, directories, total size, total packed size,
	 * and 1 if no entry is only on disk, else 0.
	 */
	public long[] getTotals() {
		long[] vals = new long[5];
		long files = 0;
		long dirs = 0;
		long size = 0;
		long packed = 0;
		boolean haveSize = true;
		
		for (int i=0; i<allEntries.size(); i++) {
			ArchiveEntry entry = (ArchiveEntry)allEntries.get(i);
			if (entry.isDirectory()) dirs++;
			else files++;
			// Sizes are summed over every entry, including entries only on disk.
			size += entry.getSize();
			if (entry.isOnDisk()) {
				haveSize = false;
			}
			else {
				long ps = entry.getPackedSize();
				// A packed size of -1 is left out of the total.
				if (ps != -1) packed += ps;
			}
		}
		vals[0] = files;
		vals[1] = dirs;
		vals[2] = size;
		vals[3] = packed;
		// 1 only when no entry is only on disk, so the packed total covers every entry.
		vals[4] = haveSize ? 1 : 0 ;
		return vals;
	}


	public Object getValueAt(int row, int column) {
		// Row indexes the visible list, not allEntries.
		ArchiveEntry ae = (ArchiveEntry)visibleEntries.get(row);
		switch (column) {
			case 0:
				return ae;
			case 1:
				return ae.getExtension();
			case 2:
				return ae.getDirectory();
			case 3:
				return ae;
			case 4:
				return ae;
			case 5:
				return ae;
			case 6:
				return ae;
			case 7:
				return ae;
		}
		// A column outside 0 to 7 shows the text "error".
		return "error";
	}

	public void setValueAt(Object value, int row, int column) {
	}

	public void addTableModelListener(TableModelListener tl) {
		listeners.add(tl);
	}

	public void removeTableModelListener(TableModelListener tl) {
		listeners.remove(tl);
	}
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			 // The checked exception becomes an Error, so callers need not handle it.
			 throw new NoClassDefFoundError(e.getMessage());
		}
	}

	
}
