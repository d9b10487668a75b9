package net.zenderen.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A button similar to the Windows95-style toolbar buttons
 *
 * The button draws a bevelled border around its label, which is sunken while pressed.
 */
public class ActionButton extends JComponent implements MouseListener, PropertyChangeListener {
	/**
	 * The label is never added as a child. paintComponent sizes it and paints it by hand, so any
	 * change to it needs a repaint of this button to show.
	 */
	private JLabel label = new QuietLabel();
	private ArrayList listeners = new ArrayList(2);	// registered ActionListeners
	private boolean hovered;			// true if mouse is over button
	private boolean enabled = true;		// default to yes, unless otherwise told
	private boolean borderOnHover;		// false to always show border, true for only when hovered
	private boolean showText = true;	// false to only show icons
	private boolean pressed;
	private boolean filled;		// false for bevelled buttons (default)
	private String text;

	private Insets padding = new Insets(2, 3, 2, 3);

	/**
	 * These are read from UIManager once, at construction, so a theme installed later does not
	 * reach an existing button unless the setters are called.
	 */
	private Color highlightColor = UIManager.getColor("controlLtHighlight");	// colour of raised part of the bevel border
	private Color shadowColor = UIManager.getColor("controlShadow");	// colour of shaded part of the bevel border
	private Color pressedColor = UIManager.getColor("controlShadow");

	/**
	 * The action must not be null. Its name, icon, tooltip and enabled state are copied once, and
	 * only later changes to "enabled" are followed.
	 */
	public ActionButton(Action action) {
		setText((String)action.getValue(Action.NAME));
		setIcon((Icon)action.getValue(Action.SMALL_ICON));
		setEnabled(action.isEnabled());
		setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
		setBackground(SystemColor.control);
		addMouseListener(this);
		addActionListener(action);
		action.addPropertyChangeListener(this);
		setBackground(UIManager.getColor("control"));
	}

	/**
	 * Colours are reported from the label because the label does the painting.
	 */
	public Color getBackground() {
		return label.getBackground();
	}

	public Color getForeground() {
		return label.getForeground();
	}

	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		if(name.equals("enabled"))
			setEnabled(((Boolean)event.getNewValue()).booleanValue());
	}

	public void setHighlightColor(Color color) { highlightColor = color; }
	public void setShadowColor(Color color) { shadowColor = color; }

	/**
	 * Builds a button with no text and no icon.
	 */
	public ActionButton() {
		this(null, null);
	}

	public ActionButton(String text, Icon icon) {
		setIcon(icon);
		setText(text);
		addMouseListener(this);
		setBackground(UIManager.getColor("control"));
	}

	/**
	 * Sets whether to show text with buttons or not
	 */
	public void setShowText(boolean show) {
		// The text stays in the field while hidden, so turning text back on restores it.
		showText = show;
		if(showText)
			label.setText(text);
		else
			label.setText(null);
		invalidate();
		repaint();
	}

	public void setForeground(Color foreground) {
		label.setForeground(foreground);
		super.setForeground(foreground);
	}

	public void setBackground(Color background) {
		label.setBackground(background);
		super.setBackground(background);
	}

	/**
	 * Sets whether the border is only shown while hovered
	 */
	public void setBorderOnHover(boolean borderOnHover) {
		this.borderOnHover = borderOnHover;
	}

	public JLabel getLabel() { return label; }

	public void setText(String text) {
		this.text = text;
		if(showText)
			label.setText(text);
		repaint();
	}

	public void validate() {
		label.validate();
		super.validate();
	}

	public void setIcon(Icon icon) {
		label.setIcon(icon);

		invalidate();
		repaint();
	}

	/**
	 * Sets the hovered status
	 */
	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		listeners.remove(listener);
	}

	public void setPadding(Insets padding) {
		this.padding = padding;
	}

	// MouseListener interface methods
	public void mouseClicked(MouseEvent event) { }
	/**
	 * A press only counts while the pointer is over the button.
	 */
	public void mousePressed(MouseEvent event) {
		if(enabled && hovered) {
			pressed = true;
			repaint();
		}
	}

	/**
	 * pressed is cleared before the check, so the button never stays sunken. Dragging off the
	 * button before release clears hovered, and no action fires.
	 */
	public void mouseReleased(MouseEvent event) {
		pressed = false;
		repaint();
		if(enabled && hovered)
			fireAction();
	}

	public void mouseEntered(MouseEvent event) {
		hovered = true;
		repaint();
	}

	public void mouseExited(MouseEvent event) {
		if(hovered) {
			hovered = false;
			repaint();
		}
	}

	/**
	 * Each listener gets its own event with id 0 and no command, in registration order. A listener
	 * added twice is called twice.
	 */
	protected void fireAction() {
		for(int i = 0; i < listeners.size(); ++i) {
			ActionListener listener = (ActionListener)listeners.get(i);
			listener.actionPerformed(new ActionEvent(this, 0, null));
		}
	}

	public void paintComponent(Graphics g) {
		Insets insets = getInsets();
		int width = getWidth() - insets.left - insets.right;
		int height = getHeight() - insets.top - insets.bottom;
		int x = insets.left, y = insets.top;

		if(pressed && filled)
			g.setColor(pressedColor);
		else
			g.setColor(getBackground());
		g.fillRect(x, y, width, height);

		// A pressed button always gets a border. Otherwise the border needs the button to be
		// enabled and either hovered or not limited to hover.
		if(pressed || (enabled && (hovered || !borderOnHover))) {//draw border
			// top and left edges, then right and bottom edges; swapped while pressed
			Color top = pressed ? shadowColor : highlightColor;
			Color bottom = pressed ? highlightColor : shadowColor;

			g.setColor(top);
			g.drawLine(x, y, x + width - 1, y);
			g.drawLine(x, y, x, y + height - 1);

			g.setColor(bottom);
			g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		}

		x += padding.left;	// x of where to draw image
		y += padding.top;	// y of where to draw image

		width = width - padding.left - padding.right;		// width as taken up for drawing text and image
		height = height - padding.top - padding.bottom;

		// The one-pixel shift gives the sunken look. The label is drawn 2 pixels smaller so the
		// shifted content stays inside the bevel. For example, at 60x24 with no insets and the
		// default padding, the label gets 52x18.
		if(pressed) {	// shift content by one pixel
			++x;
			++y;
		}
		// The label paints at its own origin, and the translation is undone so later painting uses
		// the button's origin.
		g.translate(x, y);
		label.setBounds(0, 0, width - 2, height - 2);
		label.paint(g);
		g.translate(-x, -y);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		label.setEnabled(enabled);
		repaint();
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
		repaint();
	}

	public boolean isPressed() {
		return pressed;	
	}

	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		Dimension size = label.getPreferredSize();
		// 2 for padding
		size.width += insets.left + insets.right + 2 + padding.left + padding.right;
		// For example, a 40x16 label with no insets and the default padding gives 48x22.
		size.height += insets.top + insets.bottom + 2 + padding.top + padding.bottom;
		return size;
	}
}
