/*
 * Renders an entry's uncompressed size right-aligned with the default locale's grouping, such as
 * 1234567 as "1,234,567", and shows a blank cell for a size of -1.
 */
package net.zenderen.applications.zip;

import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

public class NumberCellRenderer
		extends DefaultTableCellRenderer
{
	private NumberFormat numberFormat = NumberFormat.getInstance ();

	public NumberCellRenderer ()
	{
	setHorizontalAlignment (RIGHT);
	}

	public void setValue (Object value)
	{
	ArchiveEntry entry = (ArchiveEntry) value;
	if (entry.getSize () == -1L)
		setText ("");
	else
		setText (numberFormat.format (entry.getSize ()));
	}
}
