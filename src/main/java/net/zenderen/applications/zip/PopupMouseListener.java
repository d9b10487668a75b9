package net.zenderen.applications.zip;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows the popup menu when a mouse press or release is the platform's popup trigger.
 */
class PopupMouseListener extends MouseAdapter {
	
	JPopupMenu  popupMenu;
	
	public PopupMouseListener ( JPopupMenu jpm) {
		popupMenu = jpm;
	}
		
	/**
	 * Presses and releases are both checked, since platforms differ in which one is the popup
	 * trigger.
	 */
	public void mousePressed(MouseEvent e) {
		showPopupIfTriggered(e);
	}
	public void mouseReleased(MouseEvent e) {
		showPopupIfTriggered(e);
	}
	
	private void showPopupIfTriggered(MouseEvent e) {
		if (e.isPopupTrigger()) {
	        popupMenu.show(e.getComponent(), e.getX(), e.getY());
	    }
	    
	}
}
