package net.zenderen.components;

/** Mutable holder for an int value and a flag. */
public class IntHolder {

   public int value;
   /**
    * Left false by the constructor; callers set and clear it.
    */
   public boolean checked;
   
   public IntHolder(int value) {
      this.value = value;
   }
}
