/*
 * Removes the selected item and keeps a selection close to where it was.
 */
package net.zenderen.components;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemoveItemAction extends AbstractAction {
    private final ItemListPanel panel;

    RemoveItemAction(ItemListPanel panel, String label) {
        super(label);
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent e) {
        int sel = panel.list.getSelectedIndex();
        Object value = panel.list.getSelectedValue();

        panel.model.removeItem(value);

        if (panel.model.getSize() > 0) {
            // Keeps the old index unless it fell off the end: removing index 2 of 3 leaves size 2,
            // so index 1 is selected.
            sel = (sel >= panel.model.getSize()) ? sel-1 : sel;
            panel.list.setSelectedIndex(sel);
        }
    }
}
