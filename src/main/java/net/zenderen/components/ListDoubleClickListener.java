/*
 * Opens the handler's chooser on the selected item when the list is double-clicked, and on
 * approval passes that item to replaceItem as both arguments.
 */
package net.zenderen.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListDoubleClickListener extends MouseAdapter {
    private final ItemListPanel panel;

    ListDoubleClickListener(ItemListPanel panel) {
        super();
        this.panel = panel;
    }
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            Object selection = panel.list.getSelectedValue();

            // A double-click with nothing selected does nothing.
            if (selection != null) {
                if (this.panel.handler.chooseOption(panel, selection) == ValueChooser.APPROVE_OPTION) {
                    this.panel.model.replaceItem(selection, selection);
                }
            }
        }
    }
}
