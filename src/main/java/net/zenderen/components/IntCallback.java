package net.zenderen.components;

/** Callback that receives an int value */
public interface IntCallback {

   /**
    * Receives the value; nothing is returned to the caller.
    */
   public void accept(int value);
}
