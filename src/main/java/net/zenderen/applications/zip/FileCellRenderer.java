/*
 * Draws an archive entry cell as its name with an icon showing its state, using the first match
 * among the modified, selected and new flags, then archive, folder and plain document. The shared
 * icons are loaded once for the class, while the two tinted icons are made by each renderer on its
 * first call.
 */
package net.zenderen.applications.zip;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import net.zenderen.components.SystemResource;

public class FileCellRenderer extends DefaultTableCellRenderer {

	private static Icon documentIcon = SystemResource.loadImageIcon("img/smalldocument.gif");
	private static Icon folderIcon = SystemResource.loadImageIcon("img/smallyellowfolder3.gif");
	private static Icon archiveIcon = SystemResource.loadImageIcon("img/archive.gif");
	private static Icon stopIcon = SystemResource.loadImageIcon("img/smallstop93.gif");
	private static Icon charsetIcon = SystemResource.loadImageIcon("img/charset.gif");
	private boolean loadIcons = true;
	private ImageIcon normalIcon;
	private ImageIcon selectedIcon;
	private boolean selected;

	public FileCellRenderer() {
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Stored before the super call because DefaultTableCellRenderer calls setValue from inside
		// it, and setValue has no other way to learn the selection state.
		selected = isSelected;
		// the tinted icons are created once, on the first call
		if (loadIcons) {
			// Tinted from the colours of the table passed on that first call; later colour changes
			// are not applied.
			normalIcon = SystemResource.loadTintedIcon("img/smallstop2.gif", table.getForeground());
			selectedIcon = SystemResource.loadTintedIcon("img/smallstop2.gif", table.getSelectionForeground());
			loadIcons = false;
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

	public void setValue(Object value) {
		if (value == null) {
			setText("");
		} else {
			ArchiveEntry entry = (ArchiveEntry) value;
			if (entry.hasFlag(ArchiveEntry.FLAG_MODIFIED)) {
                                setIcon(selected ? selectedIcon : normalIcon);
			} else if (entry.hasFlag(ArchiveEntry.FLAG_SELECTED)) {
				setIcon(stopIcon);
			} else if (entry.hasFlag(ArchiveEntry.FLAG_NEW)) {
				setIcon(charsetIcon);
			} else if (entry.isArchive()) {
				setIcon(archiveIcon);
			} else if (entry.isDirectory()) {
				setIcon(folderIcon);
			} else {
				setIcon(documentIcon);
			}
			setText(entry.getName());
		}
	}
}
