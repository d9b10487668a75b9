/*
 * Contract for a component that supplies a view, a button and bounds, accepts a status callback
 * and can refresh.
 */
package net.zenderen.components;

import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;

public interface ItemView {
	JComponent getView();
	void refresh();
	void setStatus(IntCallback status);
	Rectangle getBounds();
	void setBounds(Rectangle bounds);
	JButton getButton();
}
