package net.zenderen.components;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders a SelectableItem in a list as a box, ticked when the item is selected, with its label.
 */
public class ItemRenderer extends JCheckBox implements ListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus)
	{
		SelectableItem item = (SelectableItem) value;
		setText(item.label);
		setSelected(item.selected);
		// The row the list has selected shows in the list's selection colours.
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		setFont(list.getFont());
		setEnabled(list.isEnabled());
		return this;
	}
}
