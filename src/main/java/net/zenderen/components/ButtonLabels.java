/*
 * Loads the labels for standard dialog buttons and list-editor buttons once, when the class is
 * first initialized. The static block reads optional key/value pairs from standard.properties and
 * assigns each public field from its key. Whenever a key is absent, the field gets a built-in
 * English text instead, so every field holds a non-null string after initialization. Callers read
 * the fields directly, and nothing reloads them later.
 */
package net.zenderen.components;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class ButtonLabels {

   public static String LIST_EDITOR_ADD;
   public static String LIST_EDITOR_EDIT;
   public static String LIST_EDITOR_DELETE;
   public static String LIST_EDITOR_MOVE_UP;
   public static String LIST_EDITOR_MOVE_DOWN;
   
   public static String BUTTON_OK;
   public static String BUTTON_CANCEL;
   public static String BUTTON_ADD;
   public static String BUTTON_DELETE;
   public static String BUTTON_HELP;
   public static String BUTTON_OPEN;
   public static String BUTTON_SAVE;
   public static String BUTTON_YES;
   public static String BUTTON_NO;
   public static String BUTTON_STOP;
   public static String BUTTON_ALL;
   public static String BUTTON_NONE;
   
   public static String BUTTON_CLOSE;
   public static String BUTTON_APPLY;
   public static String BUTTON_RESET;
   public static String BUTTON_NEXT;
   public static String BUTTON_BROWSE;
   public static String BUTTON_REMOVE;
   public static String BUTTON_CLEAR;
   public static String BUTTON_FILTER;
   public static String BUTTON_EXIT;

   static {
      // This stays empty when the file is missing, so every lookup below returns its default.
      Properties standards = new Properties();
      // The name is relative, so java.io.File resolves it against the process's current working
      // directory rather than the classpath.
      File standardFile = new File("standard.properties");
      if(standardFile.exists()) {
         try(FileInputStream in = new FileInputStream(standardFile)) {
            standards.load(in);
            standardFile = null;
         }
         catch(Exception e) {
            // A load failure is only reported on standard output. Initialization continues, and
            // the defaults fill in any key that was not loaded.
            System.out.println("Error loading standard.properties file");
         }
      }
      
      // getProperty returns its second argument when the key is absent. For example, a file
      // without listEditor.button.add leaves this field as "Add...".
      LIST_EDITOR_ADD = 
            standards.getProperty("listEditor.button.add", "Add...");
      LIST_EDITOR_EDIT = 
            standards.getProperty("listEditor.button.edit", "Edit...");
      LIST_EDITOR_DELETE = 
            standards.getProperty("listEditor.button.delete", "Delete");
      LIST_EDITOR_MOVE_UP = 
            standards.getProperty("listEditor.button.moveUp", "Move Up");
      LIST_EDITOR_MOVE_DOWN = 
            standards.getProperty("listEditor.button.moveDown", "Move Down");

      BUTTON_OK = 
            standards.getProperty("button.ok", "OK");
      BUTTON_CANCEL = 
            standards.getProperty("button.cancel", "Cancel");
      BUTTON_ADD = 
            standards.getProperty("button.add", "Add");
      BUTTON_DELETE = 
            standards.getProperty("button.delete", "Delete");
      BUTTON_HELP = 
            standards.getProperty("button.help", "Help");
      BUTTON_OPEN = 
            standards.getProperty("button.open", "Open");
      BUTTON_SAVE = 
            standards.getProperty("button.save", "Save");
      BUTTON_YES = 
            standards.getProperty("button.yes", "Yes");
      BUTTON_NO = 
            standards.getProperty("button.no", "No");
      BUTTON_STOP = 
            standards.getProperty("button.stop", "Stop");
      BUTTON_ALL = 
            standards.getProperty("button.all", "All");
      BUTTON_NONE = 
            standards.getProperty("button.none", "None");

      BUTTON_CLOSE = 
            standards.getProperty("button.close", "Close");
      BUTTON_APPLY = 
            standards.getProperty("button.apply", "Apply");
      BUTTON_RESET = 
            standards.getProperty("button.reset", "Reset");
      BUTTON_NEXT = 
            standards.getProperty("button.next", "Next");
      BUTTON_BROWSE = 
            standards.getProperty("button.browse", "Browse...");
      BUTTON_REMOVE = 
            standards.getProperty("button.remove", "Remove");
      BUTTON_CLEAR = 
            standards.getProperty("button.clear", "Clear");
      BUTTON_FILTER = 
            standards.getProperty("button.filter", "Filter");
      BUTTON_EXIT = 
            standards.getProperty("button.exit", "Exit");
   
      standards = null;
   }

   /**
    * There are no instances; the class only exposes static fields.
    */
   private ButtonLabels() {
   }
}
