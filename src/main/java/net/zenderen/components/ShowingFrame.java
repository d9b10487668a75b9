package net.zenderen.components;

import java.awt.Graphics;

import javax.swing.JFrame;

/** Frame that only repaints on update while it is showing. */
public class ShowingFrame extends JFrame {

   /**
    * Paints only while the frame is on screen; updates to a hidden frame do nothing.
    */
   public void update(Graphics g) {
   
      if(isShowing())
         paint(g);
   }
}
