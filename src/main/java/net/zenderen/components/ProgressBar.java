/*
 * Draws progress as a row of 10-pixel blocks placed 12 pixels apart. The blocks fill the share of
 * the width given by value out of maximum, and setValue stores the value and repaints.
 */
package net.zenderen.components;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

/** Simple progress bar drawn as a row of blocks */
public class ProgressBar extends JComponent {
   
   private int maximum;
   private int value;
   private int verticalMargin = 4;
   private final static int BAR_WIDTH = 10;
   private final static int BAR_INCREMENT = 12;
   
   public ProgressBar(int maximum) {
      this.maximum = maximum;
   }
   
   public void setValue(int value) {
      this.value = value;
      repaint();
   }
   
   public void paintComponent(Graphics g) {
      
      Insets insets = getInsets();
      int barWidth = getWidth() - insets.left - insets.right;
      int barHeight = getHeight() - insets.top - insets.bottom;
      int y = (barHeight - verticalMargin) / 2;
            
      g.setColor(getBackground());
      g.fillRect(insets.left, insets.top, barWidth, barHeight);
      g.setColor(getForeground());
      
      // Scales the value to pixels and caps it at the full width. With no insets, maximum 100,
      // value 50 and width 100 give v = 50, with blocks starting at 0, 12, 24, 36 and 48.
      int v = (int)((float)value / maximum * barWidth);
      if(v > barWidth)
         v = barWidth;
      for(int i = insets.left; i < v; i += BAR_INCREMENT) {
         g.fillRect(i, insets.top, BAR_WIDTH, barHeight);
      }
   }
   
   public Dimension getPreferredSize() {
      return new Dimension(100, 14);
   }
}
