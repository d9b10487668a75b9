/*
 * Renders an entry's CRC as right-aligned hex, and shows a blank cell for an entry whose isOnDisk
 * is true.
 */
package net.zenderen.applications.zip;

import javax.swing.table.DefaultTableCellRenderer;

public class TextCellRenderer
		extends DefaultTableCellRenderer
{
	public TextCellRenderer ()
	{
	setHorizontalAlignment (RIGHT);
	}

	public void setValue (Object value)
	{
	ArchiveEntry entry = (ArchiveEntry) value;
	if (entry.isOnDisk ())
		setText ("");
	else
		setText (entry.getCrcHex ());
	}
}
