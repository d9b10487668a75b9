/*
 * On a window-closing event, closes the given dialog with RESULT_CANCEL, as the dialog's own
 * close-box handler does.
 */
package net.zenderen.applications.zip;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseListener extends WindowAdapter {
    private final ActionRequiredDialog owner;

    MainWindowCloseListener(ActionRequiredDialog owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        owner.close(ActionRequiredDialog.RESULT_CANCEL);
    };
}
