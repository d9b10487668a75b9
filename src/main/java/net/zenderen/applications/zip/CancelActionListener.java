/*
 * Closes the given dialog with RESULT_CANCEL on any action event, the same result the dialog gives
 * for Escape.
 */
package net.zenderen.applications.zip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    private final ActionRequiredDialog owner;

    CancelActionListener(ActionRequiredDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        owner.close(ActionRequiredDialog.RESULT_CANCEL);
    }
}
