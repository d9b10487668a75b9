/*
 * A JLabel whose preferred size is at least as wide as an optional sizing string and at least one
 * font line tall, so shorter texts do not make it narrower than that string.
 */
package net.zenderen.components;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JLabel;

//-------------------------------------------------------------------------
public class TextLabel extends JLabel
{
	private String sizingText;

	public void setSizingText(String t) { sizingText = t; }

	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		if(sizingText != null)
		{
			FontMetrics fm = getFontMetrics(getFont());
			int width = fm.stringWidth(sizingText);
			// The sizing text can only enlarge the label, e.g. a 40-pixel label with an 80-pixel
			// sizing string reports 80, while a longer real text still wins.
			if(size.width < width) size.width = width;
			if(size.height < fm.getHeight()) size.height = fm.getHeight();
		}
		return size;
	}

}
