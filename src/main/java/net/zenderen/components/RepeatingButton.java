/*
 * Button that repeats its action while held. A mouse press starts a 20 ms Swing timer, and each
 * tick fires the action while isPressed() holds. Release stops the timer.
 */
package net.zenderen.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Timer;

public class RepeatingButton extends ActionButton implements MouseListener, ActionListener {
	private Timer autoRepeatTimer;
	
	public RepeatingButton() {
		autoRepeatTimer = new Timer(20, this);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (isPressed()) fireAction();
	}
	
	public boolean isFocusable() {
		return false;
	}
	
	public void mousePressed(MouseEvent e) {
		// The timer starts only when the button is enabled; the superclass handler runs
		// afterwards.
		if (isEnabled()) autoRepeatTimer.start();
		super.mousePressed(e);
	}
	
	public void mouseReleased(MouseEvent e) {
		autoRepeatTimer.stop();
		super.mouseReleased(e);
	}
}
