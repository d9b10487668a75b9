package net.zenderen.components;

/**
 * Extend the vertical scroll bar up alongside the column header
 */
public class HeaderScrollLayout extends javax.swing.ScrollPaneLayout {
	public HeaderScrollLayout() {
		super();
	}

	public void layoutContainer(java.awt.Container parent) {
		super.layoutContainer(parent);
		
		// After the normal layout, the vertical bar is grown up by the header height so it starts
		// at the top. A column header must exist whenever the bar is visible.
		if(vsb != null && vsb.isVisible()) {
			java.awt.Rectangle rect = vsb.getBounds();
			int height = colHead.getBounds().height;
			rect.height += height;
			rect.y -= height;
			vsb.setBounds(rect);
		}
	}
}
