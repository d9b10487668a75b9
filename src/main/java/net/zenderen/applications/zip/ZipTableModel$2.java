package net.zenderen.applications.zip;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZipTableModel$2 extends AbstractAction {
    private final ZipTableModel outer;
    ZipTableModel$2(ZipTableModel outer)     {
        this.outer = outer;
    }
    /**
     * Firing this action only calls toggleFilter on the model.
     */
    public void actionPerformed(ActionEvent evt) {
    	outer.toggleFilter();
    }
}
