/*
 * Edits the selected list item by opening the handler's chooser on it; on approval the same object
 * is passed to replaceItem as both arguments.
 */
package net.zenderen.components;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditItemAction extends AbstractAction {
    private final ItemListPanel panel;

    EditItemAction(ItemListPanel panel, String label) {
        super(label);
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent e) {
        Object value = panel.list.getSelectedValue();
        if (panel.handler.chooseOption(panel, value) == ValueChooser.APPROVE_OPTION) {
            this.panel.model.replaceItem(value, value);

        }
    }
}
