package net.zenderen.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;

/**
 * One user action shared by the menu item, toolbar button and popup item linked to it. Activating
 * any of them calls the target with this listener as the event source. A toggle action keeps a
 * selected state and shows it on every linked item.
 */
public class SelectableActionListener implements ActionListener {
	private ActionListener target;
	private String name;
	private boolean toggle;
	private boolean selected;
	/**
	 * The linked JMenuItems and ActionButtons, in the order they were linked.
	 */
	private ArrayList buttons = new ArrayList(3);

	public SelectableActionListener(ActionListener target, String name) {
		this(target, name, false);
	}

	public SelectableActionListener(ActionListener target, String name, boolean toggle) {
		this.target = target;
		this.name = name;
		this.toggle = toggle;
	}

	public String getName() { return name; }

	public boolean isToggle() { return toggle; }

	public boolean isSelected() { return selected; }

	/**
	 * Sets the state and shows it on every linked item without calling the target.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		for (int i = 0; i < buttons.size(); i++)
			showState(buttons.get(i));
	}

	/**
	 * Links a menu item; an action may be linked to several.
	 */
	public void setButton(JMenuItem item) {
		item.addActionListener(this);
		link(item);
	}

	public void setButton(ActionButton button) {
		button.addActionListener(this);
		link(button);
	}

	/**
	 * Links the popup menu's item.
	 */
	public void setSecondButton(JMenuItem item) {
		setButton(item);
	}

	/**
	 * A toggle flips its state first, so the target reads the new one.
	 */
	public void actionPerformed(ActionEvent event) {
		if (toggle)
			setSelected(!selected);
		target.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
	}

	private void link(Object button) {
		buttons.add(button);
		if (toggle)
			showState(button);
	}

	/**
	 * A menu item shows the state as its check mark, a toolbar button as pressed.
	 */
	private void showState(Object button) {
		if (button instanceof ActionButton)
			((ActionButton)button).setPressed(selected);
		else
			((JMenuItem)button).setSelected(selected);
	}
}
