package net.zenderen.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * A table header that sorts: a click on a column header sorts by that column's model index, a
 * second click on the same column reverses the order. The sort listeners are told with the header
 * as the source and read the sort back with getSortColumn and isAscending.
 */
public class SortableTableHeader extends JTableHeader {
	private ArrayList sortListeners = new ArrayList(2);
	private boolean sortEnabled;
	/**
	 * Model index of the sorted column, -1 until the first sort.
	 */
	private int sortColumn = -1;
	private boolean ascending = true;

	public SortableTableHeader() {
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (!sortEnabled || !SwingUtilities.isLeftMouseButton(e))
					return;
				int column = columnAtPoint(e.getPoint());
				if (column != -1)
					sortByColumn(getColumnModel().getColumn(column).getModelIndex());
			}
		});
	}

	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

	public void addSortListener(ActionListener listener) {
		sortListeners.add(listener);
	}

	/**
	 * Sorts ascending by the column with this model index, or reverses the order when it is
	 * already the sorted column, and tells the sort listeners.
	 */
	public void sortByColumn(int modelIndex) {
		if (modelIndex == sortColumn) {
			ascending = !ascending;
		} else {
			sortColumn = modelIndex;
			ascending = true;
		}
		for (int i = 0; i < sortListeners.size(); i++)
			((ActionListener)sortListeners.get(i)).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
	}

	public int getSortColumn() { return sortColumn; }

	public boolean isAscending() { return ascending; }

	/**
	 * This header is not the table's own, so the table never sees its resizing column: the width
	 * dragged is kept as the preferred width, which the table lays its columns out by.
	 */
	public void columnMarginChanged(ChangeEvent e) {
		TableColumn column = getResizingColumn();
		if (column != null)
			column.setPreferredWidth(column.getWidth());
		super.columnMarginChanged(e);
	}
}
