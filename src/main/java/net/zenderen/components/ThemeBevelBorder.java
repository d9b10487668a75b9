/*
 * Border drawing a 1-pixel bevel in the look-and-feel's light-highlight and shadow colours, raised
 * or sunken, with equal insets on all sides.
 */
package net.zenderen.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.Border;

public class ThemeBevelBorder implements Border {
	private boolean raised;
	private Color highlightColor;
	private Color shadowColor;
	private Insets insets;

	public ThemeBevelBorder(boolean raised, int inset) {
		// Colours are read from UIManager once, at construction.
		highlightColor = UIManager.getColor("controlLtHighlight");
		shadowColor = UIManager.getColor("controlShadow");
		this.raised = raised;
		insets = new Insets(inset, inset, inset, inset);
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, 
		int height) 
	{
		// Raised puts highlight on top and left and shadow on right and bottom; sunken swaps them.
		// Right and bottom lines are drawn last, so they take the top-right and bottom-left corner
		// pixels.
		if (raised) {
			g.setColor(highlightColor);
			g.drawLine(x, y, x+width-1, y);
			g.drawLine(x, y, x, y+height-1);
			g.setColor(shadowColor);
			g.drawLine(x+width-1, y, x+width-1, y+height-1);
			g.drawLine(x, y+height-1, x+width-1, y+height-1);
		} else {
			g.setColor(shadowColor);
			g.drawLine(x, y, x+width-1, y);
			g.drawLine(x, y, x, y+height-1);
			g.setColor(highlightColor);
			g.drawLine(x+width-1, y, x+width-1, y+height-1);
			g.drawLine(x, y+height-1, x+width-1, y+height-1);
		}
	}

	/**
	 * Every caller gets the same Insets instance.
	 */
	public Insets getBorderInsets(Component c) {
		return insets;
	}

	public boolean isBorderOpaque() {
		return true;
	}
}
