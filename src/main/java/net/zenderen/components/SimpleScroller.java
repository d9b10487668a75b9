/*
 * A panel that shows one component in a JViewport. When the component's preferred height exceeds
 * the inner height, up and down repeating buttons are placed above and below the viewport, and
 * each action event scrolls it vertically by 5 pixels. doLayout decides from the view's preferred
 * height whether the buttons are needed and records this in scrollersVisible. actionPerformed
 * moves the view position and clamps it between 0 and the view height minus the viewport height.
 * doLayout reads view without a null check, so setView must come before layout.
 */
package net.zenderen.components;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

//-------------------------------------------------------------------------
public class SimpleScroller extends JPanel implements ActionListener
{
	private JComponent view;
	private RepeatingButton upButton;
	private RepeatingButton downButton;
	private JViewport viewport;
	/**
	 * Records which layout doLayout last chose, so button visibility changes only when it
	 * switches.
	 */
	private boolean scrollersVisible;

	//---------------------------------------------------------------------
	public SimpleScroller()
	{
		upButton = new RepeatingButton();
		downButton = new RepeatingButton();
		viewport = new JViewport();
		scrollersVisible = false;

		// Arrow icons are tinted with the current controlText color.
		ImageIcon upIcon = SystemResource.loadTintedIcon("img/simplescrollerup.gif", UIManager.getColor("controlText"));
		ImageIcon downIcon = SystemResource.loadTintedIcon("img/simplescrollerdown.gif", UIManager.getColor("controlText"));
		upButton.setIcon(upIcon);
		downButton.setIcon(downIcon);
		upButton.getLabel().setHorizontalAlignment(SwingConstants.CENTER);
		downButton.getLabel().setHorizontalAlignment(SwingConstants.CENTER);

		add(upButton);
		add(downButton);
		add(viewport);
		upButton.addActionListener(this);
		downButton.addActionListener(this);
	}

	//---------------------------------------------------------------------
	public void setView(JComponent component)
	{
		view = component;
		viewport.setView(component);
		// The next layout then decides again, for the new view, whether the buttons are needed.
		this.invalidate();
	}

	//---------------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if(source == upButton)
		{
			Point point = viewport.getViewPosition();
			// x is forced to 0, so scrolling is vertical only.
			point.x = 0;
			// Each step moves 5 pixels; e.g. from y 3, one step up is clamped to 0.
			point.y -= 5;
			if(point.y < 0)
				point.y = 0;
			viewport.setViewPosition(point);
		}
		else if(source == downButton)
		{
			Point point = viewport.getViewPosition();
			point.x = 0;
			point.y += 5;
			// Largest top position that still fills the viewport, e.g. a 300-pixel view in a
			// 100-pixel viewport stops at 200; this uses the view's current height, not its
			// preferred height.
			int maxY = view.getHeight() - viewport.getSize().height;
			if(point.y > maxY)
				point.y = maxY;
			viewport.setViewPosition(point);
		}
	}

	//---------------------------------------------------------------------
	public Dimension getPreferredSize()
	{
		Insets insets = getInsets();
		if(view != null)
		{
			// The whole view plus insets, so a parent that grants this size never needs the
			// buttons.
			Dimension size = view.getPreferredSize();
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;
			return size;
		}
		return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
	}

	//---------------------------------------------------------------------
	public void doLayout()
	{
		Dimension viewSize = view.getPreferredSize();
		Insets insets = getInsets();
		int viewportHeight = getHeight() - insets.top - insets.bottom;
		int viewportWidth = getWidth() - insets.left - insets.right;
		int buttonHeight = Math.max(upButton.getPreferredSize().height,
				downButton.getPreferredSize().height);
		// Compared against the full inner height; the viewport then gets that height minus two
		// button heights.
		if(viewSize.height > viewportHeight)
		{
			upButton.setBounds(insets.left, insets.top, viewportWidth, buttonHeight);
			downButton.setBounds(insets.left, getHeight() - insets.bottom - buttonHeight,
					viewportWidth, buttonHeight);
			// E.g. an inner height of 200 with 16-pixel buttons leaves a 168-pixel viewport
			// starting 16 pixels below the top inset.
			viewport.setBounds(insets.left, insets.top + buttonHeight,
					viewportWidth, viewportHeight - 2 * buttonHeight);
			if(!scrollersVisible)
			{
				upButton.setVisible(true);
				downButton.setVisible(true);
				scrollersVisible = true;
			}
		}
		else
		{
			if(scrollersVisible)
			{
				upButton.setVisible(false);
				downButton.setVisible(false);
				scrollersVisible = false;
			}
			// Without buttons the viewport takes the whole inner area.
			viewport.setBounds(insets.left, insets.top, viewportWidth, viewportHeight);
		}
	}

}
