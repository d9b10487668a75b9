package net.zenderen.applications.zip;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ZipExtractor$2 extends WindowAdapter {
    private final ZipExtractor outer;
    ZipExtractor$2(ZipExtractor outer)     {
        this.outer = outer;
    }
    /**
     * Closing the window is handled like the button, with dismiss code 1.
     */
    public void windowClosing(WindowEvent e) {
	    outer.dismiss(1);
	}
}
