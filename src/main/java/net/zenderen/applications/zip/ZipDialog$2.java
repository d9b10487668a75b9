package net.zenderen.applications.zip;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ZipDialog$2 extends WindowAdapter {
    private final ZipDialog outer;
    ZipDialog$2(ZipDialog outer)     {
        this.outer = outer;
    }
    /**
     * Closing the window is handled like the button, with dismiss code 1.
     */
    public void windowClosing(WindowEvent e) {
	    outer.dismiss(1);
	}
}
