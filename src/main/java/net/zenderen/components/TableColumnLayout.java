/*
 * Saves and restores a JTable's column arrangement. getColumnLayout records, for each view
 * position, the column's model index and preferred width. applyColumnLayout finds each saved model
 * index in the current column model, restores its width and moves it to the saved view position.
 * Two small nested components, a 6-pixel etched Separator and a fixed-width Spacer, each keep a
 * reference to an owning TableColumnLayout.
 */
package net.zenderen.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableColumnLayout {
	public static ArrayList getColumnLayout(JTable table) {
		TableColumnModel columnModel;
		ArrayList layout;
		TableColumn column;
		int i;

		columnModel = table.getColumnModel();
		layout = new ArrayList(columnModel.getColumnCount());

		// The list is built in view order, so entry i always has viewIndex i.
		for (i=0;i<columnModel.getColumnCount();i++) {
			column = columnModel.getColumn(i);
			layout.add(new ColumnData(column.getModelIndex(), i, 
				column.getPreferredWidth()));
		}

		return layout;
	}

	public static void applyColumnLayout(TableColumnModel columnModel,
		ArrayList layout)
	{
		ColumnData column;
		int i;

		if (columnModel == null || layout == null) return;

		// Entries are applied in list order. Example: saved [model2@0, model0@1, model1@2] on
		// current order [0,1,2]: moving model2 to 0 gives [2,0,1], and the remaining entries are
		// already in place.
		for (i=0;i<layout.size();i++) {
			column = (ColumnData) layout.get(i);
			// Saved positions beyond the current column count are skipped.
			if (column.viewIndex < columnModel.getColumnCount()) 
				applyColumn(columnModel, column);
		}
	}

	private static void applyColumn(TableColumnModel columnModel,
		ColumnData column)
	{
		TableColumn tableColumn;
		int i;

		for (i=0;i<columnModel.getColumnCount();i++) {
			tableColumn = columnModel.getColumn(i);
			// Columns are matched by model index because earlier moves shift view positions.
			if (column.modelIndex == tableColumn.getModelIndex()) {
				tableColumn.setPreferredWidth(column.preferredWidth);
				columnModel.moveColumn(i, column.viewIndex);
				break;
			}
		}
	}
	
	/**
	 * Etched vertical line: shadow at x=2 and highlight at x=3, from y=2 to height-4, with a
	 * 6-pixel preferred and minimum width.
	 */
	static class Separator extends JComponent {
		Dimension size;
		private Color highlightColor;
		private Color shadowColor;
		int height;
		private final TableColumnLayout owner;
		
		Separator(TableColumnLayout owner, int height) {
			this.owner = owner;
			highlightColor = UIManager.getColor("controlLtHighlight");
			shadowColor = UIManager.getColor("controlShadow");
			size = new Dimension(6, height);
			this.height = height;
		}
		
		public void paint(Graphics g) {
			g.setColor(shadowColor);
			g.drawLine(2, 2, 2, getHeight()-4);
			g.setColor(highlightColor);
			g.drawLine(3, 2, 3, getHeight()-4);
		}
	
		public Dimension getPreferredSize() {
			return size;
		}

		public Dimension getMinimumSize() {
			return size;
		}
	}
	
	/**
	 * Invisible gap of the given width and 1 pixel height, used only for its size.
	 */
	static class Spacer extends JComponent {
		Dimension size;
		private final TableColumnLayout owner;
		
		Spacer(TableColumnLayout owner, int width) {
			this.owner = owner;
			size = new Dimension(width, 1);
		}
		
		public Dimension getPreferredSize() {
			return size;
		}

		public Dimension getMinimumSize() {
			return size;
		}
	}
}
