/*
 * Lays out the status bar as one row: an action message in a column that takes the leftover width,
 * then the selected count, the totals text and a size grip, each at its preferred width. Callers
 * change only the text, through the three setters.
 */
package net.zenderen.applications.zip;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.components.SizeGrip;
import net.zenderen.components.TextLabel;
import net.zenderen.components.ThemeBevelBorder;

public class StatusPanel
		extends JPanel
{
	/**
	 * The same prefix is used before any count is set and by setSelectedCount, so 12 shows as
	 * "Selected: 12".
	 */
	private static final String selectedPrefix = "Selected: ";

	private TextLabel actionLabel;
	private TextLabel selectedLabel;
	private TextLabel totalLabel;
	private SizeGrip sizeGrip;

	public StatusPanel ()
	{
	actionLabel = new TextLabel ();
	selectedLabel = new TextLabel ();
	totalLabel = new TextLabel ();
	sizeGrip = new SizeGrip ();

	actionLabel.setSizingText ("Add files: added=999,999,999 replaced=999,999,999 rejected=999,999,999");
	selectedLabel.setSizingText ("Selected 999,999");
	totalLabel.setSizingText ("Total: 99,999 files, 999,999,999 bytes");
	selectedLabel.setText (selectedPrefix);

	double pref = TableLayout.PREFERRED;
	// The first array gives the four column widths and the second the single row height, matching
	// the "column,row" strings used in add.
	double[][] sizes =
		{
		{TableLayout.FILL, pref, pref, pref},
		{pref}
		};
	TableLayout layout = new TableLayout (sizes);
	layout.setHGap (5);
	layout.setVGap (5);
	setLayout (layout);
	add (actionLabel, "0,0");
	add (selectedLabel, "1,0");
	add (totalLabel, "2,0");
	add (sizeGrip, "3,0");

	actionLabel.setBorder (new ThemeBevelBorder (false, 1));
	selectedLabel.setBorder (new ThemeBevelBorder (false, 1));
	totalLabel.setBorder (new ThemeBevelBorder (false, 1));
	// This leaves a 2-pixel gap above the bar and none on the other sides.
	setBorder (new EmptyBorder (2, 0, 0, 0));
	}
	
	public void setActionStatus (String message)
	{
	actionLabel.setText (message);
	}

	public void setSelectedCount (int selected)
	{
	selectedLabel.setText (selectedPrefix + selected);
	}
	
	public void setTotalStatus (String message)
	{
	totalLabel.setText (message);
	}
}
