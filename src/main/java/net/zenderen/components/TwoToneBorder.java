/*
 * Border drawing a 1-pixel frame with one colour on the top and left edges and another on the
 * right and bottom, using given or uniform insets.
 */
package net.zenderen.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class TwoToneBorder implements Border {
	private Insets insets;
	private Color topLeftColor;
	private Color bottomRightColor;

	public TwoToneBorder(Color tlColor, Color brColor, Insets insets) {
		topLeftColor = tlColor;
		bottomRightColor = brColor;
		this.insets = insets;
	}

	public TwoToneBorder(Color tlColor, Color brColor, int inset) {
		topLeftColor = tlColor;
		bottomRightColor = brColor;
		insets = new Insets(inset, inset, inset, inset);
	}

	/**
	 * The second colour's lines are drawn last, so they take the top-right and bottom-left corner
	 * pixels.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, 
		int height) 
	{
		g.setColor(topLeftColor);
		g.drawLine(x, y, x+width-1, y);
		g.drawLine(x, y, x, y+height-1);
		g.setColor(bottomRightColor);
		g.drawLine(x+width-1, y, x+width-1, y+height-1);
		g.drawLine(x, y+height-1, x+width-1, y+height-1);
	}

	public Insets getBorderInsets(Component c) {
		return insets;
	}

	/**
	 * Reports non-opaque, so the component must paint what lies under the border area.
	 */
	public boolean isBorderOpaque() {
		return false;
	}
}
