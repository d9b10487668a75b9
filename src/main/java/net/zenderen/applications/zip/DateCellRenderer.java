/*
 * Shows an entry's modified time as a medium date and time in the default locale, reusing one Date
 * per renderer; a null value gives an empty cell.
 */
package net.zenderen.applications.zip;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {
    private Date date = new Date();
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    
    public void setValue(Object value) {
        
        ArchiveEntry entry = (ArchiveEntry) value;
        
        if (value == null) {
            setText("");
        } else {
            date.setTime(entry.getModifiedTime());
            setText(dateFormat.format(date));
        }
    }
}
