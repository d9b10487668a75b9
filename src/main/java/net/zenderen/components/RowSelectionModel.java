/*
 * Implements Swing's list selection interface by keeping each row's selected flag, and the anchor
 * and lead, in a RowModel rather than in itself. Each range change goes through setRangeSelected,
 * which records anchor and lead and marks the clamped range of rows. The public change methods
 * then notify listeners with an event spanning all rows. Single-selection mode collapses ranges to
 * the lead row. setSelectionEnabled(false) makes the selection-changing methods ignore calls,
 * while queries still read the model.
 */
package net.zenderen.components;

import java.util.ArrayList;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** List selection model which works with a RowModel 
    and supports only SINGLE_SELECTION and MULTIPLE_INTERVAL_SELECTION. */
public class RowSelectionModel implements ListSelectionModel {

   private RowModel model;
   private boolean adjusting = false;
   private int selectionMode = ListSelectionModel.SINGLE_SELECTION;
   private ArrayList listeners = new ArrayList(2);
   private boolean enabled = true;

   public RowSelectionModel(RowModel model) {
      this.model = model;
   }

   public void setSelectionEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   private void setRangeSelected(int anchor, int lead, boolean value) {
      if(!enabled)
         return;
      model.setAnchor(anchor);
      model.setLead(lead);
      int begin, end;

      // Anchor and lead may come in either order; for example, anchor 7 and lead 3 mark rows 3 to
      // 7.
      begin = Math.min(anchor, lead);
      end = Math.max(anchor, lead);

      // Clamping keeps the indices inside the model: anchor -1 and lead 10 on 5 rows mark rows 0
      // to 4. With no rows, end becomes -1 and nothing is marked. The stored anchor and lead stay
      // unclamped.
      if(begin < 0)
         begin = 0;
      if(end >= model.getRowCount())
         end = model.getRowCount() - 1;

      for(int i = begin; i <= end; i++) {
         model.setRowSelected(i, value);
      }
   }
   
   private void fireValueChanged() {
      // Every event covers row 0 to the row count, so listeners cannot tell which rows changed.
      for(int i = 0; i < listeners.size(); i++) {
         ((ListSelectionListener) listeners.get(i)).valueChanged(
               new ListSelectionEvent(
                  model, 0, model.getRowCount(),
                  adjusting));
      }
   }

   // methods required by ListSelectionModel

   public void setSelectionInterval(int anchor, int lead) {
      if(!enabled)
         return;
      if(selectionMode == SINGLE_SELECTION) {
         // In single mode only the lead row ends up selected.
         anchor = lead;
      }
      // clearSelection fires its own event, so listeners get two notifications: one for the
      // cleared state and one for the new range.
      clearSelection();
      setRangeSelected(anchor, lead, true);
      fireValueChanged();
   }

   public void addSelectionInterval(int anchor, int lead) {
      if(!enabled)
         return;
      if(selectionMode == SINGLE_SELECTION) {
         clearSelection();
         anchor = lead;
      }
      setRangeSelected(anchor, lead, true);
      fireValueChanged();
   }

   public void removeSelectionInterval(int index0, int index1) {
      if(!enabled)
         return;
      // In single mode any removal clears the whole selection, whatever the indices.
      if(selectionMode == SINGLE_SELECTION) {
         clearSelection();
      }
      else {
         setRangeSelected(index0, index1, false);
      }
      fireValueChanged();
   }

   public int getMinSelectionIndex() {
      // Scans from the first row; the result is -1 when no row is selected.
      int row, result = -1;
      int len = model.getRowCount();

      for(row = 0; row < len; row++) {
         if(model.isRowSelected(row)) {
            result = row;
            break;
         }
      }
      return result;
   }

   public int getMaxSelectionIndex() {
      int row, result = -1;
      int len = model.getRowCount();

      for(row = len - 1; row >= 0; row--) {
         if(model.isRowSelected(row)) {
            result = row;
            break;
         }
      }
      return result;
   }

   public boolean isSelectedIndex(int index) {
      return model.isRowSelected(index);
   }
   
   public int getAnchorSelectionIndex() {
      return model.getAnchor();
   }

   public void setAnchorSelectionIndex(int index) {
      if(!enabled)
         return;
      model.setAnchor(index);
   }

   public int getLeadSelectionIndex() {
      return model.getLead();
   }

   public void setLeadSelectionIndex(int lead) {
      if(!enabled)
         return;
      if(selectionMode == SINGLE_SELECTION) {
         clearSelection();
         setRangeSelected(lead, lead, true);
      }
      else {
         // Deselects the old anchor-to-lead range, then selects from the anchor to the new lead.
         // For example, anchor 2, lead 5 and new lead 3 leave rows 2 and 3 selected, and rows 4
         // and 5 cleared.
         setRangeSelected(model.getAnchor(), model.getLead(), false);
         setRangeSelected(model.getAnchor(), lead, true);
      }
      fireValueChanged();
   }

   /**
    * @see ListSelectionModel#clearSelection()
    */
   public void clearSelection() {
      if(!enabled)
         return;
      int row, len = model.getRowCount();

      for(row = 0; row < len; row++) {
         model.setRowSelected(row, false);
      }
      fireValueChanged();
   }

   /**
    * @see ListSelectionModel#isSelectionEmpty()
    */
   public boolean isSelectionEmpty() {
      int row, len = model.getRowCount();
      boolean result = true;

      for(row = 0; row < len; row++) {
         if(model.isRowSelected(row)) {
            result = false;
            break;
         }
      }
      return result;
   }

   /**
    * @see ListSelectionModel#insertIndexInterval(int, int, boolean)
    */
   public void insertIndexInterval(int index, int length, boolean before) {
   }

   /**
    * @see ListSelectionModel#removeIndexInterval(int, int)
    */
   public void removeIndexInterval(int index0, int index1) {
   }

   /**
    * @see ListSelectionModel#setValueIsAdjusting(boolean)
    */
   public void setValueIsAdjusting(boolean valueIsAdjusting) {
      if(!enabled)
         return;
      // This only changes the flag carried by later events; no event fires here.
      adjusting = valueIsAdjusting;
   }

   /**
    * @see ListSelectionModel#getValueIsAdjusting()
    */
   public boolean getValueIsAdjusting() {
      return adjusting;
   }

   /**
    * @see ListSelectionModel#setSelectionMode(int)
    */
   public void setSelectionMode(int selectionMode) {
      // SINGLE_INTERVAL_SELECTION and any other value are rejected with an exception.
      switch(selectionMode) {
         case MULTIPLE_INTERVAL_SELECTION:
         case SINGLE_SELECTION:
            this.selectionMode = selectionMode;
            break;
         default:
            throw new IllegalArgumentException("invalid selectionMode");
      }
   }

   /**
    * @see ListSelectionModel#getSelectionMode()
    */
   public int getSelectionMode() {
      return selectionMode;
   }

   /**
    * @see ListSelectionModel#addListSelectionListener(ListSelectionListener)
    */
   public void addListSelectionListener(ListSelectionListener l) {
      listeners.add(l);
   }

   /**
    * @see ListSelectionModel#removeListSelectionListener(ListSelectionListener)
    */
   public void removeListSelectionListener(ListSelectionListener l) {
      listeners.remove(l);
   }
}
