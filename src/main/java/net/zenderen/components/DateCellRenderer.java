/*
 * Renders table cells as a medium-style date and time in the default locale.
 */
package net.zenderen.components;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {
   
   private DateFormat dateFormat = 
                 DateFormat.getDateTimeInstance(
                       DateFormat.MEDIUM, DateFormat.MEDIUM);

   public void setValue(Object value) {
      // The text is cleared so the reused renderer does not keep the previous cell's date.
      if(value == null) {
         setText("");
         return;
      }
      
      setText(dateFormat.format(value));
   }
}
