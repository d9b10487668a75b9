package net.zenderen.components;

/** For thread safety, GUI operations must be invoked
    by code running in the AWT-EventQueue thread.
    This Runnable posts data into the ProgressDialog on demand. */
public class DeferredCall implements Runnable {

   private ProgressDialog target;
   private int row, column;
   /**
    * Reference captured at construction; the object itself is not copied.
    */
   private Object value;
   
   public DeferredCall(ProgressDialog target, int row, int column, Object value) {
      this.target = target;
      this.row = row;
      this.column = column;
      this.value = value;
   }
   
   /**
    * Meant for the event thread, for example through SwingUtilities.invokeLater, so the
    * ProgressDialog is touched only there.
    */
   public void run() {
      target.onTaskEvent(row, column, value);
   }
}
