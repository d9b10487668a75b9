/*
 * Paints one line of text over a background fill, vertically centred and inset 3 pixels from the
 * left, with a preferred width sized for a given number of columns. The preferred size is computed
 * on the first request and then cached. After that, setColumns and font changes no longer affect
 * it.
 */
package net.zenderen.components;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class TextLabel2 extends JComponent {

   private String text;
   private static final int TEXT_INSET = 3;
   private int columns;
   private Dimension preferredSize;

   public TextLabel2() {
      setForeground(UIManager.getColor("Label.foreground"));
      setFont(UIManager.getFont("Label.font"));
   }

   public void setText(String text) {
      this.text = text;
      repaint();
   }
   
   public void setColumns(int columns) {
      this.columns = columns;
   }
   
   public Dimension getPreferredSize() {
      if(preferredSize == null) {
         Insets insets = getInsets();
         FontMetrics fm = getFontMetrics(getFont());
         int height = fm.getHeight();
         // For example, an 'X' 8 pixels wide and 10 columns give 80 + 6 = 86, plus the insets.
         int width = (fm.charWidth('X') * columns) + (TEXT_INSET * 2);
         preferredSize = new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
      }
      return preferredSize;
   }

   public void paintComponent(Graphics g) {
               
      Insets insets = getInsets();
      int w = getWidth();
      int h = getHeight();
      
      g.setColor(getBackground());
      g.fillRect(0, 0, w, h);
      
      if(text == null)
         return;
      
      Font font = getFont();
      FontMetrics fm = g.getFontMetrics();
      int textHeight = fm.getHeight();
      // Centres the line box, then moves up from its bottom by the descent: h 20, height 16 and
      // descent 4 give a baseline of 14.
      int baseline = ((h - textHeight) / 2) + textHeight - fm.getDescent();

      g.setColor(getForeground());
      g.drawString(text, insets.left + TEXT_INSET, baseline);
   }
}
