package net.zenderen.components;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * A ListModel over an ArrayList whose items are changed in place by their users; refresh()
 * repaints the list after such a change.
 */
public class ObservableListModel extends AbstractListModel {
	private ArrayList items = new ArrayList();

	public void setItems(ArrayList items) {
		this.items = items;
		refresh();
	}

	/** Returns the very list given to setItems. */
	public ArrayList getItems() {
		return items;
	}

	public void refresh() {
		fireContentsChanged(this, 0, items.size() - 1);
	}

	public int getSize() {
		return items.size();
	}

	public Object getElementAt(int index) {
		return items.get(index);
	}
}
