package net.zenderen.applications.zip;

import java.text.DecimalFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer to show an archive entry Ratio
 */
public class PercentCellRenderer extends DefaultTableCellRenderer {
	/**
	 * No fraction digits are kept, so a ratio of 42.7 is shown as "43%".
	 */
	private DecimalFormat format = new DecimalFormat();

	/**
	 * Constructor
	 */
	public PercentCellRenderer() {
		format.setMaximumFractionDigits(0);
		setHorizontalAlignment(RIGHT);
	}

	/**
	 * Set cell value
	 * @param obj archive entry
	 */
	public void setValue(Object obj) {
		ArchiveEntry entry = (ArchiveEntry) obj;

		// Entries marked as on disk show an empty cell instead of a ratio.
		if (entry.isOnDisk()) {
			setText("");
		} else {
			setText(format.format(entry.getRatio()) + '%');
		}
	}
}
