package net.zenderen.components;

/** For thread safety, GUI operations must be invoked
    by code running in the AWT-EventQueue thread.
    This Runnable posts data into the SplashWindow on demand. */
class ValueNotifier implements Runnable {

   /**
    * Stored at construction, so the progress posted is the value as it stood then.
    */
   private int value;
   private SplashWindow target;
   
   public ValueNotifier(int value, SplashWindow target) {
      this.target = target;
      this.value = value;
   }
   
   /**
    * Meant for the event thread, for example through SwingUtilities.invokeLater.
    */
   public void run() {
      target.setProgress(value);
   }
}
