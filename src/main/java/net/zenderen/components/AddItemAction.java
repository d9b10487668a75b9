/*
 * Adds an item: once the handler's chooser is approved, the handler supplies the value, the model
 * stores it and the list selects it.
 */
package net.zenderen.components;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddItemAction extends AbstractAction {
    private final ItemListPanel panel;

    AddItemAction(ItemListPanel panel, String label) {
        super(label);
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent e) {
        if (panel.handler.chooseOption(panel, null) == ValueChooser.APPROVE_OPTION) {
            Object value = panel.handler.createValue();
            panel.model.addItem(value);
            int index = panel.model.indexOf(value);
            // A -1 index means the model does not hold the value, so the selection stays as it
            // was.
            if (index != -1) {
                panel.list.setSelectedIndex(index);
            }
        }
    }
}
