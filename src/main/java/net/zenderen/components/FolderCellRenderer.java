/*
 * Draws each folder entry of a list or combo box with one reused label showing the entry's name
 * and a folder icon, shifted right by an indent border in proportion to its depth.
 * getListCellRendererComponent reconfigures that same label for every cell and returns it, so
 * colours, icon, indent and border must be set on each call. The normal and focus compound borders
 * share one indent border, so a single setIndent call changes both. The validate, repaint and
 * property-change overrides do nothing, except for text changes, so these per-cell setter calls do
 * not request layout or painting on the label.
 */
package net.zenderen.components;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

import net.zenderen.components.folder.FolderModelEntry;

/**
 *
 * Renders FolderModelEntry objects in a list, indented by their depth
 * 
 */
public class FolderCellRenderer extends JLabel
                              implements ListCellRenderer {
                                 
   private Icon folderIcon = 
      SystemResource.loadImageIcon("img/smallyellowfolder3.gif");

   private Icon openFolderIcon = 
      SystemResource.loadImageIcon("img/smallopenyellowfolder2.gif");

   private Border normalBorder;
   private Border focusBorder;
   private IndentBorder indent = new IndentBorder();

   public FolderCellRenderer() {
      setOpaque(true);
      // This is the outer part of the unfocused border; the focused border uses the
      // look-and-feel's focus highlight in its place.
      EmptyBorder empty = new EmptyBorder(1, 1, 1, 1);
      Border focus =
         UIManager.getBorder("List.focusCellHighlightBorder");
      normalBorder = new CompoundBorder(empty, indent);
      focusBorder = new CompoundBorder(focus, indent);
      setBorder(normalBorder);
   }

   public Component getListCellRendererComponent(JList list,
      Object value, int index, boolean isSelected, boolean cellHasFocus) {
             
      // A null value, a combo box with no selected item, shows an empty cell rather than the
      // previous cell's text and icon.
      if (value == null) {
         setText("");
         setIcon(null);
         return this;
      }
         
      // Any non-null value must be a FolderModelEntry; any other type fails here with a
      // ClassCastException.
      FolderModelEntry entry = (FolderModelEntry)value;
      // An index below zero is the combo box's closed display area, where entries sit flush left.
      // List rows indent 10 pixels per level, so for example depth 3 gives 30.
      if(index < 0)
         indent.setIndent(0);
      else
         indent.setIndent(entry.depth * 10);

      setComponentOrientation(list.getComponentOrientation());

      // The open-folder icon marks only a selected row inside the list, never the combo display.
      if(index < 0 || !isSelected) {
         setIcon(folderIcon);
      }
      else {
         setIcon(openFolderIcon);
      }

      if (isSelected) {
         setBackground(list.getSelectionBackground());
         setForeground(list.getSelectionForeground());
      }
      else {
         setBackground((list.getBackground()));
         setForeground(list.getForeground());
      }

      setText(entry.name);
      setEnabled(list.isEnabled());
      setFont(list.getFont());
      // The border is chosen on every call because the same label serves both focused and
      // unfocused cells.
      setBorder((cellHasFocus) ? focusBorder : normalBorder);
      return this;
   }

   public void validate() {}

   public void revalidate() {}

   public void repaint(long tm, int x, int y, int width, int height) {}

   public void repaint(Rectangle r) {}

   protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
      // only changes of the text property are forwarded
      if (propertyName == "text") {
         super.firePropertyChange(propertyName, oldValue, newValue);
      }
   }

   public void firePropertyChange(String propertyName, boolean oldValue,
                                  boolean newValue) {}

   public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {}

   public void firePropertyChange(String propertyName, char oldValue, char newValue) {}

   public void firePropertyChange(String propertyName, short oldValue,
                                  short newValue) {}

   public void firePropertyChange(String propertyName, int oldValue,
                                  int newValue) {}

   public void firePropertyChange(String propertyName, long oldValue,
                                  long newValue) {}

   public void firePropertyChange(String propertyName, float oldValue,
                                  float newValue) {}

   public void firePropertyChange(String propertyName, double oldValue,
                                  double newValue) {}

   /**
    * A subclass of DefaultListCellRenderer that implements UIResource.
    */
   public static class UIResourceCellRenderer extends DefaultListCellRenderer implements UIResource {
   }

}
