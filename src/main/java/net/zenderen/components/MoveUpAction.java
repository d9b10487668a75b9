/*
 * Moves the selected item one place up; the index is read before the move, so on success the
 * selection follows the item to index - 1.
 */
package net.zenderen.components;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveUpAction extends AbstractAction {
    private final ItemListPanel panel;

    MoveUpAction(ItemListPanel panel, String label) {
        super(label);
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent e) {
        Object selection = panel.list.getSelectedValue();
        int index = panel.list.getSelectedIndex();

        if (panel.model.moveUp(selection)) {
            panel.list.setSelectedIndex(index - 1);
        }
    }
}
