package net.zenderen.components;

/** For thread safety, GUI operations must be invoked
    by code running in the AWT-EventQueue thread.
    This Runnable posts data into the ProgressDialog on demand. */
public class DeferredCall implements Runnable {

   private ProgressDialog target;
   private int event, value;
   /**
    * Reference captured at construction; the object itself is not copied.
    */
   private Object data;
   
   public DeferredCall(ProgressDialog target, int event, int value, Object data) {
      this.target = target;
      this.event = event;
      this.value = value;
      this.data = data;
   }
   
   /**
    * Meant for the event thread, for example through SwingUtilities.invokeLater, so the
    * ProgressDialog is touched only there.
    */
   public void run() {
      target.onTaskEvent(event, value, data);
   }
}
