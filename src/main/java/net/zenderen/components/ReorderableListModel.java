package net.zenderen.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A ListModel over a java.util.List that it edits in place: items are added, replaced, removed
 * and moved in the very list given to setItems, and the list view repaints after each change.
 */
public class ReorderableListModel extends AbstractListModel {
	private List items = new ArrayList();
	// true to add new items at the top instead of the end
	private boolean insertAtTop;

	public void setItems(List items) {
		this.items = items;
		fireContentsChanged(this, 0, items.size() - 1);
	}

	public void setInsertAtTop(boolean insertAtTop) {
		this.insertAtTop = insertAtTop;
	}

	public int getSize() {
		return items.size();
	}

	public Object getElementAt(int index) {
		return items.get(index);
	}

	public int indexOf(Object item) {
		return items.indexOf(item);
	}

	public void addItem(Object item) {
		int index = insertAtTop ? 0 : items.size();
		items.add(index, item);
		fireIntervalAdded(this, index, index);
	}

	public void replaceItem(Object oldItem, Object newItem) {
		int index = items.indexOf(oldItem);
		items.set(index, newItem);
		fireContentsChanged(this, index, index);
	}

	public void removeItem(Object item) {
		int index = items.indexOf(item);
		items.remove(index);
		fireIntervalRemoved(this, index, index);
	}

	/** Swaps the item with the one above it; false when it is already at the top. */
	public boolean moveUp(Object item) {
		int index = items.indexOf(item);
		if (index < 1) {
			return false;
		}
		items.set(index, items.get(index - 1));
		items.set(index - 1, item);
		fireContentsChanged(this, index - 1, index);
		return true;
	}

	/** Swaps the item with the one below it; false when it is already at the bottom. */
	public boolean moveDown(Object item) {
		int index = items.indexOf(item);
		if (index == -1 || index == items.size() - 1) {
			return false;
		}
		items.set(index, items.get(index + 1));
		items.set(index + 1, item);
		fireContentsChanged(this, index, index + 1);
		return true;
	}
}
