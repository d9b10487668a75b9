/*
 * Declares a table-like row model: row and column counts, row removal, per-row selection, selected
 * count, and anchor and lead rows.
 */
package net.zenderen.components;

public interface RowModel {
	boolean isRowSelected(int row);
	void setRowSelected(int row, boolean value);
	int getRowCount();
	int getColumnCount();
	void removeRow(int row);
	int getSelectedCount();
	void setSelectedRow(int row);
	int getAnchor();
	void setAnchor(int row);
	int getLead();
	void setLead(int row);
}
