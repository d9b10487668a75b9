package net.zenderen.components;

/**
 * A labelled item that can be selected or deselected
 */
public class SelectableItem {
	/**
	 * Both fields are public and changed in place by SelectionPanel.
	 */
	public String label;
	public boolean selected;

	public SelectableItem(String label, boolean selected) {
		this.label = label;
		this.selected = selected;
	}
}
