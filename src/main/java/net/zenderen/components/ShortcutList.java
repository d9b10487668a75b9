/*
 * A painted vertical list of Shortcut buttons that fires the selected shortcut's target as an
 * ActionEvent command on click, and lets the user reorder entries by dragging. The item list and
 * the change-listener list are static, so every ShortcutList shows and reorders the same list.
 * setItems or a move calls notifyChanged, which repaints each instance registered between
 * addNotify and removeNotify. One ActionButton is reused to paint every row. getPreferredSize
 * computes rowHeight, which painting and hit-testing read, so row geometry follows the last layout
 * pass.
 */
package net.zenderen.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//-------------------------------------------------------------------------
public class ShortcutList	extends JComponent
							implements ChangeListener, MouseListener, MouseMotionListener
{
	/**
	 * Shared by all instances; setItems stores the given list without copying and moveItem edits
	 * it in place, so the list passed in must support remove and add.
	 */
	private static List items = new ArrayList(0);

	/**
	 * Row under the pointer, or the pressed or dragged row; -1 for none.
	 */
	private int selectedIndex = -1;
	private boolean pressed;
	private int maxWidth;
	private static final int MARGIN = 3;
	private ArrayList actionListeners = new ArrayList(2);
	/**
	 * Holds each instance only while it is added to a container.
	 */
	private static ArrayList changeListeners = new ArrayList(2);
	/**
	 * Set only by getPreferredSize; 0 until that has run.
	 */
	private int rowHeight;
	/**
	 * Insertion slot during a drag: 0 is before the first item and items.size() is after the last.
	 */
	private int dropIndex = -1;
	private boolean hovered;
	private boolean dragging;
	private JPopupMenu popupMenu;
	/**
	 * A single button painted once per row, instead of one component per item.
	 */
	private ActionButton renderer = new ActionButton();

	//---------------------------------------------------------------------
	public ShortcutList()
	{
		renderer.setBorderOnHover(true);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		setBackground(UIManager.getColor("textHighlight"));
		renderer.setBackground(UIManager.getColor("textHighlight"));
		renderer.setForeground(UIManager.getColor("textHighlightText"));
		renderer.setHighlightColor(UIManager.getColor("controlLtHighlight"));
		renderer.setShadowColor(UIManager.getColor("controlText"));
		setOpaque(true);

		addMouseListener(this);
		addMouseMotionListener(this);
	}

	//---------------------------------------------------------------------
	private JPopupMenu getPopupMenu()
	{
		if(popupMenu == null)
		{
			popupMenu = new JPopupMenu("mine");
			popupMenu.add(new JMenuItem("Add a shortcut"));
			popupMenu.add(new JMenuItem("Edit this shortcut"));
			popupMenu.add(new JMenuItem("Delete this shortcut"));
		}
		return popupMenu;
	}

	//---------------------------------------------------------------------
	public void addNotify()
	{
		super.addNotify();
		// Registering only while displayed keeps removed instances out of the static listener
		// list.
		changeListeners.add(this);
	}

	//---------------------------------------------------------------------
	public void removeNotify()
	{
		super.removeNotify();
		changeListeners.remove(this);
	}

	//---------------------------------------------------------------------
	public void addActionListener(ActionListener l)
	{
		actionListeners.add(l);
	}

	//---------------------------------------------------------------------
	public void removeActionListener(ActionListener l)
	{
		actionListeners.remove(l);
	}

	//---------------------------------------------------------------------
	public void fireAction()
	{
		// Needs selectedIndex to be a valid item index; mouseReleased calls this only when it is
		// not -1.
		Shortcut shortcut = (Shortcut) items.get(selectedIndex);
		String command = shortcut.target;
		for(int i = 0; i < actionListeners.size(); i++)
			((ActionListener) actionListeners.get(i)).actionPerformed(new ActionEvent(this, 0, command));
	}

	//---------------------------------------------------------------------
	public static void setItems(List pItems)
	{
		items = pItems;
		notifyChanged();
	}

	//---------------------------------------------------------------------
	private static void notifyChanged()
	{
		for(int i = 0; i < changeListeners.size(); i++)
			((ChangeListener)changeListeners.get(i)).stateChanged
				(new ChangeEvent(items));
	}

	//---------------------------------------------------------------------
	public void stateChanged(ChangeEvent changeEvent)
	{
		repaint();
	}

	//---------------------------------------------------------------------
	public void paintComponent(Graphics g)
	{
		Insets insets = this.getInsets();
		int width = this.getWidth() - insets.left - insets.right;
		int height = this.getHeight() - insets.top - insets.bottom;

		int x = insets.left;
		int y = insets.top;

		g.setColor(getBackground());
		g.fillRect(x, y, width, height);

		renderer.setText("foo");
		int rh = renderer.getPreferredSize().height;

		for(int i = 0; i < items.size(); i++)
		{
			Shortcut shortcut = (Shortcut) items.get(i);
			// A row is highlighted only while the pointer is inside the component or a drag is
			// active.
			boolean isSelected = (i == selectedIndex && (hovered || dragging));
			renderer.setHovered(isSelected);
			renderer.setPressed(isSelected && pressed);
			renderer.setBounds(x, y, width, rowHeight);
			renderer.setText(shortcut.name);
			// Translating lets the renderer paint from its own 0,0 into this row; the reverse
			// translation restores g for the next row.
			g.translate(x, y);
			renderer.paint(g);
			g.translate(-x, -y);
			y += rowHeight;
		}
		if(hovered && dragging)
		{
			g.setColor(Color.black);
			// The marker lies on the boundary above row dropIndex; e.g. dropIndex 2 with 20-pixel
			// rows draws black lines at y 39 and 40 inside a yellow box from y 38 to 41.
			int dropY = dropIndex * rowHeight;
			g.drawLine(1, dropY - 1, width - 2, dropY - 1);
			g.drawLine(1, dropY, width - 1, dropY);
			g.setColor(Color.yellow);
			g.drawRect(0, dropY - 2, width - 1, 3);
		}
	}

	//---------------------------------------------------------------------
	public Dimension getPreferredSize()
	{
		Insets insets = getInsets();
		maxWidth = 0;
		int width = 0;
		// Font height plus 3 + 3, e.g. a 16-pixel font gives 22-pixel rows.
		rowHeight = getFontMetrics(getFont()).getHeight() + 3 + 3;
		for(int i = 0; i < items.size(); i++)
		{
			Shortcut shortcut = (Shortcut) items.get(i);
			renderer.setText(shortcut.name);
			width = renderer.getPreferredSize().width;
			maxWidth = Math.max(maxWidth, width);
		}
		// One row per item, e.g. 5 items of 22 pixels give 110 plus insets.
		int height = items.size() * rowHeight;
		return new Dimension(maxWidth + insets.left + insets.right,
							 height + insets.top + insets.bottom);
	}

	//=========================================================================
	// MOUSE EVENTS
	//---------------------------------------------------------------------
	public void mouseClicked(MouseEvent mouseEvent)
	{

	}

	//---------------------------------------------------------------------
	public void mousePressed(MouseEvent mouseEvent)
	{
		// A meta-down press is a right-button press in AWT, and it neither selects a row nor arms
		// a click.
		if(mouseEvent.isMetaDown() == true)
		{
			return;
		}
		selectedIndex = rowAtPoint(mouseEvent);
		pressed = true;
		repaint();
	}

	//---------------------------------------------------------------------
	private void moveItem(int from, int to)
	{
		// Slot from and slot from + 1 both leave the item where it is, e.g. dragging item 2 to
		// slot 2 or 3.
		if(from == to || to == from + 1)
		{
			//  not being moved
			return;
		}
		if(to < from)
		{
			// Moving towards the start - this is easy
			Object element = items.remove(from);
			items.add(to, element);
		}
		else
		{
			// Moving towards the end - the removal shifts the target index
			Object element = items.remove(from);
			// Removing at from shifts later items up by one. E.g. in a 5-item list, moving item 1
			// to slot 4 gives [a,c,d,b,e], placing b after the old item 3.
			items.add(to - 1, element);
		}
		notifyChanged();
	}

	//---------------------------------------------------------------------
	public void mouseReleased(MouseEvent mouseEvent)
	{
		// The row under the pointer becomes the new selection whatever else happens; it is -1 when
		// the release is outside the rows.
		int index = rowAtPoint(mouseEvent);
		// Releasing outside the component neither moves nor fires, so a drag that ends outside is
		// simply dropped.
		if(hovered)
		{
			if(dragging)
				moveItem(selectedIndex, dropIndex);
			else if(pressed && selectedIndex != -1)
			{
				fireAction();
			}
		}
		selectedIndex = index;
		pressed = false;
		dragging = false;
		repaint();
	}

	//---------------------------------------------------------------------
	public void mouseEntered(MouseEvent mouseEvent)
	{
		hovered = true;
		// During a drag the dragged item stays selected when the pointer re-enters.
		if(!dragging)
			selectedIndex = rowAtPoint(mouseEvent);
		repaint();
	}

	//---------------------------------------------------------------------
	public void mouseExited(MouseEvent mouseEvent)
	{
		hovered = false;
		repaint();
	}

	//=========================================================================
	// MouseMotionListener
	//---------------------------------------------------------------------
	public void mouseDragged(MouseEvent mouseEvent)
	{
		// A press below the last row selects no item, so there is nothing to drag.
		if(!dragging && pressed && selectedIndex != -1)
		{
			// If we're still over the same item, don't initiate a drag.
			if(rowAtPoint(mouseEvent) != selectedIndex)
				dragging = true;
		}
		// The drop slot only follows the pointer once a drag has begun.
		if(dragging)
			dropIndex = dropIndexAt(mouseEvent);
		repaint();
	}

	//---------------------------------------------------------------------
	public void mouseMoved(MouseEvent mouseEvent)
	{
		int index = rowAtPoint(mouseEvent);
		if(index != selectedIndex)
		{
			selectedIndex = index;
			repaint();
		}
		repaint();
	}

	//---------------------------------------------------------------------
	private int dropIndexAt(MouseEvent e)
	{
		int y = e.getY();
		int count = items.size();
		// Default slot after the last item, used when y is below the middle of the last row.
		int dropIndex = count;
		for(int i = 0; i <= count; i++)
		{
			// Slot i is chosen when y is at or above the middle of row i; with 20-pixel rows, y 25
			// gives slot 1 and y 35 gives slot 2, and negative y gives slot 0.
			if(y <= i * rowHeight + rowHeight / 2)
			{
				dropIndex = i;
				break;
			}
		}
		return dropIndex;
	}

	//---------------------------------------------------------------------
	private int rowAtPoint(MouseEvent mouseEvent)
	{
		int y = mouseEvent.getY();
		int x = mouseEvent.getX();
		// Points left or right of the component, as during a drag outside it, hit no row.
		if(x < 0 || x > getWidth())
			return -1;
		for(int i = 0; i < items.size(); i++)
		{
			// Both ends are inclusive, so a y on a boundary, e.g. 20 with 20-pixel rows, belongs
			// to the upper row 0.
			if(y >= i * rowHeight && y <= (i + 1) * rowHeight)
			{
				return i;
			}
		}
		// Also returned for negative y or a y below the last row.
		return -1;
	}

}
