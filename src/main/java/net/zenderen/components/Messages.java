/*
 * Loads the resource bundle named gui once, at class initialization, and hands out its strings.
 */
package net.zenderen.components;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static access to the "gui" resource bundle.
 */
public class Messages {
   private static ResourceBundle bundle;
   static {
      bundle = ResourceBundle.getBundle("gui");
   }

   private Messages() {}

   public static final ResourceBundle getBundle() {
      return bundle;
   }

   public static final String getString(String key) {
      try {
         return bundle.getString(key);
      }
      catch (MissingResourceException e) {
         // An absent key yields null instead of an exception, so callers must check for it.
         return null;
      }
   }
}
