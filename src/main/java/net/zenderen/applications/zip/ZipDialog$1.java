package net.zenderen.applications.zip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZipDialog$1 implements ActionListener {
    private final ZipDialog outer;
    ZipDialog$1(ZipDialog outer)     {
        this.outer = outer;
    }
    /**
     * The button action ends with dismiss code 1, the same code the window close uses.
     */
    public void actionPerformed(ActionEvent evt) {
		outer.dismiss(1);
	}
}
