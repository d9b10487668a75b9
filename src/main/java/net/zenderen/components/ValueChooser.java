package net.zenderen.components;

import java.awt.Component;

/** Interface for components which let the user choose a value
    and report whether the choice was approved or cancelled.  */
public interface ValueChooser {

   public static final int APPROVE_OPTION = 0;
   public static final int CANCEL_OPTION = 1;
   
   public Object createValue();
   /**
    * Returns APPROVE_OPTION or CANCEL_OPTION to report the user's decision.
    */
   public int chooseOption(Component parent, Object value);
}
