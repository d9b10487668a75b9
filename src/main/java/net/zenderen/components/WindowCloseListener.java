/*
 * Turns the help dialog's close-box event into HelpBrowser.closeDialog, so closing it that way
 * also saves the bounds and clears the open flag.
 */
package net.zenderen.components;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
   
   private final HelpBrowser browser;

   WindowCloseListener(HelpBrowser browser) {
      this.browser = browser;
   }

   public void windowClosing(WindowEvent we) {
          browser.closeDialog();
      }
}
