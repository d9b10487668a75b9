package net.zenderen.components;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * An empty border whose left inset is set by setIndent. FolderCellRenderer indents each folder by
 * its depth with it.
 */
public class IndentBorder extends AbstractBorder {
	private int indent;

	public void setIndent(int indent) {
		this.indent = indent;
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = 0;
		insets.left = indent;
		insets.bottom = 0;
		insets.right = 0;
		return insets;
	}
}
