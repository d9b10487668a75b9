/*
 * Horizontal toolbar that keeps its items in an ordered list, adds each as a child, and lays them
 * out itself. Each item sits left to right at its preferred width. Separators are stretched to the
 * inner height and other items are centred vertically. Action buttons added here show their border
 * only while hovered and start without text. setShowText toggles their labels later.
 */
package net.zenderen.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;

public class ToolBar extends JComponent {
	/**
	 * Insertion order here drives both getPreferredSize and doLayout.
	 */
	private ArrayList items;
	
	public ToolBar() {
		items = new ArrayList(10);
		setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
	}
	
	/**
	 * Action buttons show their border only while hovered and show no text while on the toolbar.
	 */
	public void addComponent(JComponent item) {
		if (item instanceof ActionButton) {
			ActionButton button = (ActionButton) item;
			button.setBorderOnHover(true);
			button.setShowText(false);
		}
		items.add(item);
		add(item);
	}
	
	/**
	 * Shows or hides the text labels of action buttons. It then revalidates
	 * because the button widths change with the label.
	 */
	public void setShowText(boolean value) {
		int i;
		Component item;
		for (i=0;i<items.size();i++) {
			item = (Component) items.get(i);
			if (item instanceof ActionButton)
				((ActionButton)item).setShowText(value);
		}
		revalidate();
	}
	
	public void addSeparator() {
		// The separator's preferred height of 10 only affects getPreferredSize; doLayout stretches
		// it.
		Separator sep = new Separator(this, 10);
		items.add(sep);
		add(sep);
	}
	
	public void addSpacer(int size) {
		Spacer spacer = new Spacer(this, size);
		items.add(spacer);
		add(spacer);
	}
	
	/**
	 * Width is the sum of preferred widths plus insets, and height is the tallest item plus
	 * insets. Example: widths 24, 6, 24 and heights 22, 10, 22 with 1-pixel insets give 56x24.
	 */
	public Dimension getPreferredSize() {
		Component item;
		Insets insets = getInsets();
		int w = 0, h = 0;
		int i;
		for (i=0;i<items.size();i++) {
			item = (Component) items.get(i);
			w = w + item.getPreferredSize().width;
			h = Math.max(h, item.getPreferredSize().height);
		}
		return new Dimension(w+insets.left+insets.right, h+insets.top+insets.bottom);
	}
	
	/**
	 * Items are placed from the left inset at their preferred widths; the toolbar's actual width
	 * is not consulted. Example: height 30, insets 1, item height 22 gives y = 1 + (28 - 22) / 2 =
	 * 4.
	 */
	public void doLayout() {
		Component item;
		Insets insets = getInsets();
		Dimension size;
		int x, y, h;
		int i;
		x = insets.left;
		for (i=0;i<items.size();i++) {
			item = (Component) items.get(i);
			size = item.getPreferredSize();
			if (item instanceof Separator) {
				y = insets.top;
				h = getHeight() - insets.top - insets.bottom;
				item.setBounds(x, y, size.width, h);
			} else {
				y = insets.top + ((getHeight() - insets.top - insets.bottom - size.height) / 2);
				item.setBounds(x, y, size.width, size.height);
			}
			x = x + size.width;
		}
	}
	
	/**
	 * Etched vertical divider, 6 pixels wide, lines at x=2 and x=3.
	 */
	static class Separator extends JComponent {
		Dimension size;
		private Color highlightColor;
		private Color shadowColor;
		int height;
		private final ToolBar owner;
		
		Separator(ToolBar owner, int height) {
			this.owner = owner;
			highlightColor = UIManager.getColor("controlLtHighlight");
			shadowColor = UIManager.getColor("controlShadow");
			size = new Dimension(6, height);
			this.height = height;
		}
		
		public void paint(Graphics g) {
			g.setColor(shadowColor);
			g.drawLine(2, 2, 2, getHeight()-4);
			g.setColor(highlightColor);
			g.drawLine(3, 2, 3, getHeight()-4);
		}
	
		public Dimension getPreferredSize() {
			return size;
		}

		public Dimension getMinimumSize() {
			return size;
		}
	}
	
	/**
	 * Blank gap whose width comes from addSpacer and whose height is 1.
	 */
	static class Spacer extends JComponent {
		Dimension size;
		private final ToolBar owner;
		
		Spacer(ToolBar owner, int width) {
			this.owner = owner;
			size = new Dimension(width, 1);
		}
		
		public Dimension getPreferredSize() {
			return size;
		}

		public Dimension getMinimumSize() {
			return size;
		}
	}
}
