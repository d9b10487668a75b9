/*
 * A component with a 17x17 preferred size that draws a resize-grip pattern in its bottom-right
 * corner. It draws three groups of diagonal lines from the bottom edge to the right edge, each
 * group being two shadow lines and one highlight line. It fills its background first, and since it
 * overrides paint rather than paintComponent, no border or children are painted.
 */
package net.zenderen.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

//-------------------------------------------------------------------------
public class SizeGrip extends JComponent
{
	private Dimension size;
	private Color highlightColor;
	private Color shadowColor;

	//---------------------------------------------------------------------
	public SizeGrip()
	{
		// Only the preferred size; the pattern is drawn relative to whatever bounds the layout
		// assigns.
		size = new Dimension(17, 17);
		highlightColor = UIManager.getColor("controlLtHighlight");
		shadowColor = UIManager.getColor("controlShadow");
	}

	//---------------------------------------------------------------------
	public Dimension getPreferredSize()
	{
		return size;
	}

	//---------------------------------------------------------------------
	public void paint(Graphics g)
	{
		int cw = getWidth();
		int ch = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(shadowColor);
		// Each line runs from x = width - n on the bottom edge to y = height - n on the right
		// edge; its end points at y = height and x = width fall one pixel outside the visible
		// area.
		g.drawLine(cw - 2, ch, cw, ch - 2);
		g.drawLine(cw - 3, ch, cw, ch - 3);
		g.setColor(highlightColor);
		g.drawLine(cw - 4, ch, cw, ch - 4);
		g.setColor(shadowColor);
		g.drawLine(cw - 7, ch, cw, ch - 7);
		g.drawLine(cw - 8, ch, cw, ch - 8);
		g.setColor(highlightColor);
		g.drawLine(cw - 9, ch, cw, ch - 9);
		g.setColor(shadowColor);
		g.drawLine(cw - 13, ch, cw, ch - 13);
		g.drawLine(cw - 14, ch, cw, ch - 14);
		g.setColor(highlightColor);
		g.drawLine(cw - 15, ch, cw, ch - 15);
	}

}
