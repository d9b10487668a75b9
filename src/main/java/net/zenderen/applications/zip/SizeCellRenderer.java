package net.zenderen.applications.zip;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the packed size of an entry, or nothing while the entry is only on disk.
 * The text of this column is right-aligned.
 */
public class SizeCellRenderer extends DefaultTableCellRenderer {
	
	private NumberFormat sizeFormat;
	
	public SizeCellRenderer() {
		super();
		sizeFormat = NumberFormat.getInstance();
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	/**
	 * @param value	the archive entry shown in this cell
	 */
   	public void setValue(Object value) {
	   	// The cell value is the entry itself, as getValueAt returns it. Any other value throws
	   	// ClassCastException.
	   	ArchiveEntry ae = (ArchiveEntry)value;
	   	// An entry only on disk has no packed size yet, so the cell stays blank.
	   	if (ae.isOnDisk()) setText("");
	   	else {
			setText(sizeFormat.format(ae.getPackedSize()));
		}
   	}

}
