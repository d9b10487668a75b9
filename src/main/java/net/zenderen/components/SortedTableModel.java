/*
 * Wraps a source TableModel and shows its rows sorted by a Comparator over row holders, each
 * holding a source row index in its value field. Cell access and editability are forwarded through
 * that index, so data is never copied. Source changes trigger refresh, which rebuilds one holder
 * per source row, resets lead and anchor to 0 and calls sortRows. sortRows re-sorts, relocates
 * lead and anchor, and notifies listeners. Each holder's checked flag stores whether that row is
 * selected.
 */
package net.zenderen.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class SortedTableModel implements TableModel, RowModel, TableModelListener {
	private TableModel sourceModel;
	private ArrayList rows;
	private ArrayList listeners;
	private Comparator comparator;
	private int selectedRow;
	/**
	 * Anchor position in the sorted list; like selectedRow it refers to view order and is remapped
	 * by sortRows.
	 */
	private int anchorRow;
	
	public SortedTableModel(TableModel sourceModel, Comparator comparator) {
		listeners = new ArrayList(2);
		this.sourceModel = sourceModel;
		this.comparator = comparator;
		// Subscribing to the source is what keeps this view in step: every source event rebuilds
		// it.
		sourceModel.addTableModelListener(this);
		refresh();
	}
	
	public void tableChanged(TableModelEvent e) {
		refresh();
	}

	/**
	 * Indices outside 0..size-1 report false instead of throwing.
	 */
	public boolean isRowChecked(int index) {
		if (index >= 0 && index < rows.size()) {
			IntHolder holder = (IntHolder) rows.get(index);
			return holder.checked;
		}
		return false;
	}
	
	public void setRowChecked(int index, boolean value) {
		IntHolder holder = (IntHolder) rows.get(index);
		holder.checked = value;
	}
	
	public int getSelectedRow() {
		return selectedRow;
	}
	
	public void setSelectedRow(int value) {
		selectedRow = value;
	}

	public int getAnchorRow() {
		return anchorRow;
	}
	
	public void setAnchorRow(int value) {
		anchorRow = value;
	}
	
	/**
	 * These aliases expose the same state under selection names: checked flag, anchorRow and
	 * selectedRow.
	 */
	public boolean isRowSelected(int row) { return isRowChecked(row); }
	public void setRowSelected(int row, boolean value) { setRowChecked(row, value); }
	public int getAnchor() { return anchorRow; }
	public void setAnchor(int row) { anchorRow = row; }
	public int getLead() { return selectedRow; }
	public void setLead(int row) { selectedRow = row; }

	/**
	 * Linear count of holders whose checked flag is set.
	 */
	public int getSelectedCount() {
		int count = 0;
		for (int i=0;i<rows.size();i++)
			if (((IntHolder) rows.get(i)).checked) count++;
		return count;
	}

	/**
	 * Removes the view row only; the source row remains and reappears after the next refresh.
	 */
	public void removeRow(int row) {
		rows.remove(row);
		fireTableChanged();
	}

	public IntHolder getRow(int index) {
		// Returns null at or beyond the end; negative values go on to ArrayList.get.
		if (index >= rows.size()) return null;
		return (IntHolder) rows.get(index);
	}
	
	public void refresh() {
		int i, rowCount;
		
		// Lead and anchor restart at 0 so sortRows follows source row 0 after rebuilding.
		selectedRow = 0;
		anchorRow = 0;
		rowCount = sourceModel.getRowCount();
		this.rows = new ArrayList(rowCount);
		for (i=0;i<rowCount;i++)
			this.rows.add(new IntHolder(i));
		sortRows();
	}
	
	/**
	 * Sorts the rows and moves the selected and anchor rows to their new positions.
	 */
	public void sortRows() {
		int rowCount = sourceModel.getRowCount();
		IntHolder holder;
		// Read before sorting: the source index under each position. Example: holders [0,1,2] with
		// anchor 2 (value 2) sorted to [1,2,0] move the anchor to position 1.
		int selectedData = rowCount > 0 ? ((IntHolder)this.rows.get(selectedRow)).value : 0;
		int anchorData = rowCount > 0 ? ((IntHolder)this.rows.get(anchorRow)).value : 0;
		int i;
		boolean selFound = false;
		boolean anchFound = false;
		Collections.sort(this.rows, comparator);
		for (i=0;i<rowCount;i++) {
			holder = (IntHolder) this.rows.get(i);
			if (!selFound) {
				if (holder.value == selectedData) {
					selectedRow = i;
					selFound = true;
				}
			}
			if (!anchFound) {
				if (holder.value == anchorData) {
					anchorRow = i;
					anchFound = true;
				}
			}
			// The first match wins for each; both found ends the scan early.
			if (selFound && anchFound)
				break;
		}
		fireTableChanged();
	}
	
	/**
	 * A fresh event per listener covers rows 0 through size-1, every column (-1), as an INSERT.
	 */
	private void fireTableChanged() {
		int i;
		
		for (i=0;i<listeners.size();i++)
			((TableModelListener)listeners.get(i)).tableChanged(
				new TableModelEvent(this, 0, rows.size()-1, -1, 
				TableModelEvent.INSERT));
	}
	
	public int getRowCount() { return rows.size(); }
	public int getColumnCount() { return sourceModel.getColumnCount(); }
	public String getColumnName(int columnIndex) { return sourceModel.getColumnName(columnIndex); }
	public Class getColumnClass(int columnIndex) { return sourceModel.getColumnClass(columnIndex); }
	public boolean isCellEditable(int rowIndex,int columnIndex) {
		IntHolder holder = (IntHolder) rows.get(rowIndex);
		return sourceModel.isCellEditable(holder.value, columnIndex);
	}
	public Object getValueAt(int rowIndex,int columnIndex) {
		// The sorted position is translated to a source row through the holder's value.
		IntHolder holder = (IntHolder) rows.get(rowIndex);
		return sourceModel.getValueAt(holder.value, columnIndex);
	}
	public void setValueAt(Object value,int rowIndex,int columnIndex) {
		IntHolder holder = (IntHolder) rows.get(rowIndex);
		sourceModel.setValueAt(value, holder.value, columnIndex);
	}
	
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}
	
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}
}
