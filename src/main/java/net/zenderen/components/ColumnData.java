/*
 * Serializable record of one table column's model index, view position and preferred width, which
 * TableColumnLayout saves and restores.
 */
package net.zenderen.components;

import java.io.Serializable;

public class ColumnData implements Serializable {
	public int modelIndex;
	public int viewIndex;
	public int preferredWidth;
	
	public ColumnData(int modelIndex, int viewIndex, int width) {
		this.modelIndex = modelIndex;
		this.viewIndex = viewIndex;
		this.preferredWidth = width;
	}
}
