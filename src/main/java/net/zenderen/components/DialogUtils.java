/*
 * Static Swing helpers for dialogs and window placement. The confirm methods map JOptionPane
 * answers onto this class's own YES, NO and CANCEL codes, and showError shows a message box.
 * positionWindowSized fits a window between its preferred size and the screen size. It then places
 * the window at the screen centre, at saved bounds, or centred on a parent, and keeps it on
 * screen. createDialog and createModalDialog build a JDialog owned by the top-level ancestor of
 * any component.
 */
package net.zenderen.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class DialogUtils {
	/**
	 * Codes returned by the confirm methods; callers compare against these, not JOptionPane's
	 * option values.
	 */
	public static final int NO = 0;
	public static final int YES = 1;
	public static final int CANCEL = 2;
	
	private DialogUtils() {
	}
	
	public static int confirmYesNo(Component parent, String message) {
		int result = JOptionPane.showConfirmDialog(parent, message,
			"Confirm action", JOptionPane.YES_NO_OPTION);
		// Any answer but Yes, including closing the dialog, counts as NO.
		return result == JOptionPane.YES_OPTION ? YES : NO;
	}
	
	public static int confirmYesNoCancel(Component parent, String message) {
		int result = JOptionPane.showConfirmDialog(parent, message, 
			"Confirm action", JOptionPane.YES_NO_CANCEL_OPTION);
		// Closing the dialog without choosing falls through to CANCEL.
		if (result == JOptionPane.YES_OPTION)
			return YES;
		else if (result == JOptionPane.NO_OPTION)
			return NO;
		else
			return CANCEL;
	}
	
	public static void showError(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, "Error",
			JOptionPane.ERROR_MESSAGE);
	}
	
	public static void positionWindow(Component parent, Window window, 
		Rectangle bounds) 
	{
		// A null pref makes positionWindowSized use the window's own preferred size.
		positionWindowSized(parent, window, bounds, null);
	}
	
	/**
	 * Size comes first: the bounds' size or the current size is raised to pref and capped at the
	 * screen size. Location is then the screen centre, replaced by the bounds' corner, replaced
	 * again by centring on parent, and finally clamped. Example: screen 1920x1080, size 400x300,
	 * no bounds or parent gives (760, 390).
	 */
	public static void positionWindowSized(Component parent, Window window, 
		Rectangle bounds, Dimension pref) 
	{
		Dimension size = window.getSize();
 		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

		if (bounds != null) {
			size.width = bounds.width;
			size.height = bounds.height;
		}
		if (pref == null) pref = window.getPreferredSize();
		if (size.width < pref.width) size.width = pref.width;
		if (size.height < pref.height) size.height = pref.height;
		if (size.width > screen.width) size.width = screen.width;
		if (size.height > screen.height) size.height = screen.height;
		window.setSize(size);

		Point loc = new Point((screen.width - size.width) / 2, 
			(screen.height - size.height) / 2);
		if (bounds != null) {
			loc.x = bounds.x;
			loc.y = bounds.y;
		}

		// A parent wins over saved bounds. Example: parent at (50, 50) sized 200x100 with a
		// 400x300 window gives (-50, -50), which the clamps below move to (0, 0).
		if (parent != null) {
			loc = parent.getLocationOnScreen();
			Dimension s = parent.getSize();
			loc.x = loc.x + (s.width / 2) - (size.width / 2);
			loc.y = loc.y + (s.height / 2) - (size.height / 2);
		}
		// Right and bottom are clamped before left and top, so the top-left corner stays visible
		// when both apply.
		if (loc.x + size.width > screen.width) loc.x = screen.width - size.width;
		if (loc.x < 0) loc.x = 0;
		if (loc.y + size.height > screen.height) loc.y = screen.height - size.height;
		if (loc.y < 0) loc.y = 0;
		window.setLocation(loc);
	}
	/**
	 * Positions a window relative to the location of another component.
	 */
	public static void positionRelativeTo(Component parent, Window window) {
		// The window keeps its current size; getLocationOnScreen needs the parent to be showing on
		// screen.
		Point loc = parent.getLocationOnScreen();
		Dimension parentsize = parent.getSize();
		Dimension size = window.getSize();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

		loc.x = loc.x + (parentsize.width / 2) - (size.width / 2);
		loc.y = loc.y + (parentsize.height / 2) - (size.height / 2);

		if (loc.x + size.width > screen.width) loc.x = screen.width - size.width;
		if (loc.x < 0) loc.x = 0;
		if (loc.y + size.height > screen.height) loc.y = screen.height - size.height;
		if (loc.y < 0) loc.y = 0;
		
		window.setLocation(loc);
	}
	
	/**
	 * Creates a dialog box, using any valid component.
	 */
	public static JDialog createDialog(Component parent, String title,
		boolean modal) 
	{
 		Component topComp;

 		// With no parent the dialog is created with no owner frame.
 		if (parent == null) {
 			return new JDialog((Frame)null, title, modal);
 		} else {
 			topComp = parent;
 			parent = parent.getParent();
	 		// Walk up the containment chain so the dialog is owned by the top-level window.
	 		while (parent != null) {
	 			topComp = parent;
	 			parent = parent.getParent();
	 		}

	 		// The root must be a Frame or a Dialog; any other root fails the cast in the else
	 		// branch.
	 		if (topComp instanceof Frame) {
	 			return new JDialog((Frame) topComp, title, modal);
	 		} else {
	 			return new JDialog((java.awt.Dialog) topComp, title, modal);
	 		}
 		}
	}
	
	/**
	 * Same owner search as createDialog but always modal; parent must be non-null because
	 * getParent is called on it before any check.
	 */
	public static JDialog createModalDialog(Component parent, String title) {
 		Component topComp;

		topComp = parent;
		parent = parent.getParent();
 		while (parent != null) {
 			topComp = parent;
 			parent = parent.getParent();
 		}

 		if (topComp instanceof Frame) {
 			return new JDialog((Frame) topComp, title, true);
 		} else {
 			return new JDialog((java.awt.Dialog) topComp, title, true);
 		}
	}
}
