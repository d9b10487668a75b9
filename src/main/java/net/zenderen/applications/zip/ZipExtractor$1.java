package net.zenderen.applications.zip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZipExtractor$1 implements ActionListener {
    private final ZipExtractor outer;
    ZipExtractor$1(ZipExtractor outer)     {
        this.outer = outer;
    }
    /**
     * The button action ends with dismiss code 1, the same code the window close uses.
     */
    public void actionPerformed(ActionEvent evt) {
		outer.dismiss(1);
	}
}
