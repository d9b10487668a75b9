/*
 * A JTable that paints its parent's background behind its cells and scrolls only vertically when
 * the selection changes. The first drag event of a gesture starts a drag-and-drop export instead
 * of a drag-select. An unmodified right-click on an unselected row selects that row, and a popup
 * trigger shows an optional context menu. The dragging flag limits processMouseMotionEvent to one
 * export per drag, and any non-drag motion event resets it. The table does not put its header into
 * an enclosing scroll pane.
 */
package net.zenderen.components;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DragTable extends JTable
{
	private boolean dragging;
	private JPopupMenu contextMenu;

	public DragTable()
	{
		super();
		// With this off, no synthetic drag events arrive while the pointer is outside the table;
		// scrolling on selection is done in changeSelection instead.
		setAutoscrolls(false);
	}

	public DragTable(TableModel tm, TableColumnModel cm)
	{
		super(tm, cm);
		setAutoscrolls(false);
	}

	protected void paintComponent(Graphics g)
	{
		if(getParent() != null)
		{
			// Only the clip area is filled, so parts not covered by cells show the parent's color
			// rather than the table's.
			Rectangle bounds = g.getClipBounds();
			g.setColor(getParent().getBackground());
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		super.paintComponent(g);
	}

	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
	{

		Rectangle visibleRect = this.getVisibleRect();
		Rectangle cellRect = this.getCellRect(rowIndex, columnIndex, false);
		if(cellRect != null)
		{
			// Taking x and width from the visible rectangle means scrollRectToVisible can only
			// move vertically, and the horizontal scroll position stays where it is.
			cellRect.x = visibleRect.x;
			cellRect.width = visibleRect.width;
			this.scrollRectToVisible(cellRect);
		}

		super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}

	public void setContextMenu(JPopupMenu theContextMenu)
	{
		contextMenu = theContextMenu;
	}


	/*
	 * A drag starts a drag-and-drop export once; drag events are not
	 * passed on to the table.
	 */
	protected void processMouseMotionEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_DRAGGED)
		{
			if (!dragging)
			{
				try
				{
					// Set before the export so later drag events of the same gesture are
					// swallowed, even when the export call fails.
					dragging = true;
					JComponent c = (JComponent)e.getSource();
					TransferHandler handler = c.getTransferHandler();
					handler.exportAsDrag(c, e, TransferHandler.MOVE);
				}
				catch (NoSuchMethodError nsm)
				{
					// Drag export not available, don't do the drop thing.
				}
			}
		}
		else
		{
			// Any other motion event ends the drag state so the next drag can export again; only
			// these events reach JTable.
			dragging = false;
			super.processMouseMotionEvent(e);
		}
	}

	protected void processMouseEvent(MouseEvent e)
	{
		// Read first because the replacement event built below always has popup trigger false.
		boolean popupTrigger = e.isPopupTrigger();

		if(SwingUtilities.isRightMouseButton(e))
		{
			if(!e.isControlDown() && !e.isShiftDown())
			{
				int row = rowAtPoint(e.getPoint());
				// On an unselected row, including -1 below the last row, the right press is turned
				// into a left press so JTable selects that row. On a selected row the event is
				// dropped, so a multi-row selection survives for the popup.
				if(!getSelectionModel().isSelectedIndex(row))
				{
					int mods = e.getModifiers();
					// AWT marks the right button with META_MASK in the old modifiers; swapping it
					// for BUTTON1_MASK makes JTable treat the event as a left-button event.
					mods &= ~MouseEvent.META_MASK;
					mods |= MouseEvent.BUTTON1_MASK;
					e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(),
									   mods, e.getX(), e.getY(), e.getClickCount(),
									   false); // Important - don't let popup trig!
					super.processMouseEvent(e);
				}
			}
		}
		else
			super.processMouseEvent(e);
		// Uses the flag saved from the original event, so the menu still appears after a replaced
		// or dropped press, at the same coordinates.
		if(popupTrigger && contextMenu != null)
			contextMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	protected void configureEnclosingScrollPane()
	{
		// Don't install the header in an enclosing scroll pane.
	}

	protected void unconfigureEnclosingScrollPane()
	{
		// Nothing was installed, so nothing to remove.
	}
}
