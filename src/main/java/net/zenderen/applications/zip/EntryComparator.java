/*
 * Orders table rows by one of eight columns. Each row is given as an IntHolder index into
 * ZipTableModel's visible entries, so setEntries must be called before compare. Null rows come
 * first. Then an optional directories-first group applies, then the column comparison, and a
 * descending sort flips only that last result.
 */
package net.zenderen.applications.zip;

import java.util.Comparator;

import net.zenderen.components.IntHolder;

/**
Compare two rows of a Zipfile's table.
*/

public class EntryComparator
		implements Comparator
{
	private boolean ascending = true;
	private int sortColumn;
	private boolean directoriesFirst;
	private ZipTableModel entries;

	public void setEntries (ZipTableModel entries)
	{
	this.entries = entries;
	}
	
	public void setSort (boolean ascending, int column)
	{
	this.ascending = ascending;
	sortColumn = column;
	}
	
	public void setDirectoriesFirst (boolean directoriesFirst)
	{
	this.directoriesFirst = directoriesFirst;
	}
	
	public int compare (Object o1, Object o2)
	{
	// This returns before the ascending flip, so null rows stay first even in descending order.
	if (o1 == null)
		if (o2 == null)
			return 0;
		else
			return -1;
	else if (o2 == null)
		return 1;

	int index1 = ((IntHolder) o1).value;
	int index2 = ((IntHolder) o2).value;
	ArchiveEntry entry1 = entries.getVisibleEntry (index1);
	ArchiveEntry entry2 = entries.getVisibleEntry (index2);

	// This also returns early, so directories stay on top whichever way the sort runs.
	if (directoriesFirst)
		{
		if (entry1.isDirectory () && !entry2.isDirectory ())
			return -1;
		else if (!entry1.isDirectory () && entry2.isDirectory ())
			return 1;
		}
	
	int rc = 0;
	// A column number outside 0 to 7 leaves rc at 0, so all rows compare equal.
	switch (sortColumn)
		{
		case 0:
			// Kinds are 0, 1 and 2: a FLAG_SELECTED entry against a plain one gives 0 - 2 = -2, so
			// it sorts first, and names decide only within the same kind.
			rc = entryKind (entry1) - entryKind (entry2);
			if (rc == 0)
				rc = entry1.getName ().compareToIgnoreCase (entry2.getName ());
			break;
		case 1:
			rc = entry1.getExtension ().compareTo (entry2.getExtension ());
			break;
		case 2:
			rc = entry1.getDirectory ().compareTo (entry2.getDirectory ());
			break;
		case 3:
			rc = compareLong (entry1.getSize (), entry2.getSize ());
			break;
		case 4:
			rc = compareLong (entry1.getPackedSize (), entry2.getPackedSize ());
			break;
		case 5:
			rc = compareFloat (entry1.getRatio (), entry2.getRatio ());
			break;
		case 6:
			// This uses comparisons rather than a subtraction, because the difference of two longs
			// does not fit the int result.
			rc = entry1.getModifiedTime () < entry2.getModifiedTime () ? -1 :
					(entry1.getModifiedTime () == entry2.getModifiedTime () ? 0 : 1);
			break;
		case 7:
			// The hex strings compare as text with nulls first, which orders them correctly only
			// when they have the same width and letter case.
			rc = compareValues (entry1.getCrcHex (), entry2.getCrcHex ());
			break;
		}

	if (!ascending)
		rc = -rc;
	return rc;
	}
	
	private int compareFloat (float n1, float n2)
	{
	if (n1 < n2)
		return -1;
	else if (n1 > n2)
		return 1;

	/*  Handle NaN, +0, -0.  */

	int i1 = Float.floatToIntBits (n1);
	int i2 = Float.floatToIntBits (n2);
	// This is reached only for equal values or NaN; -0.0 has the bits of Integer.MIN_VALUE, so it
	// sorts before +0.0, and NaN's bits exceed those of every other float, so NaN sorts last.
	return i1 == i2 ? 0 : (i1 < i2 ? -1 : 1);
	}

	private int compareLong (long n1, long n2)
	{
	return n1 < n2 ? -1 : (n1 == n2 ? 0 : 1);
	}

	private int compareValues (Comparable o1, Comparable o2)
	{
	if (o1 == null)
		if (o2 == null)
			return 0;
		else
			return -1;
	else if (o2 == null)
		return 1;
	else
		return o1.compareTo (o2);
	}

	private int entryKind (ArchiveEntry entry)
	{
	if (entry.hasFlag (ArchiveEntry.FLAG_SELECTED))
		return 0;
	else if (entry.hasFlag (ArchiveEntry.FLAG_MODIFIED))
		return 1;
	else
		return 2;
	}
}
