/*
 * Holds the application's settings as one serializable object, shared through a lazily loaded
 * instance. getInstance reads the object from dczip.state in the .dczip folder of the user's home
 * on first use, and falls back to built-in defaults when that file is missing or cannot be read;
 * save writes the current object back to the same file. clone deep-copies the viewer and location
 * lists, so a copy can be edited and then installed with setInstance while the old instance stays
 * untouched.
 */
package net.zenderen.applications.zip;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.UIManager;

import net.zenderen.components.ColumnData;
import net.zenderen.components.Shortcut;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * serial version; a file saved before such a change then fails to read, and load returns defaults.
 */
public class AppState implements Cloneable, Serializable {

  public int compressionLevel;
  public int bufferSize;
  public int tabIndex;
  public int dividerPosition;
  public int sortColumn;
  public int sortDirection;
  public int zipLevel;
  /**
   * Stays empty on systems other than Windows; the constructor replaces it with five default
   * viewers only on Windows.
   */
  public ArrayList viewers = new ArrayList(10);
  /**
   * Holds only Shortcut entries whose path existed when the defaults were built.
   */
  public ArrayList locations = new ArrayList(7);
  public ArrayList columns;
  /**
   * history and favorites are never assigned here, so a fresh default instance has them null.
   */
  public ArrayList history;
  public ArrayList favorites;
  public ArrayList skippedItems = new ArrayList(10);
  public Rectangle windowBounds = new Rectangle(0, 0, 100, 100);
  public Rectangle mainBounds = null;
  public Rectangle viewerBounds = null;
  public Rectangle dialogBounds = null;
  public Rectangle toolbarBounds = null;
  public Rectangle statusBounds = null;
  public boolean showHidden;
  public boolean confirmDelete;
  public boolean showToolbar;
  public boolean showStatusBar;
  public boolean remember;
  public boolean autoRefresh;
  public boolean flatten;
  public boolean rememberPaths;
  public boolean showSizes;
  public boolean showDates;
  public boolean openOnDoubleClick;
  public boolean sortAscending;
  public boolean showTypes;
  public boolean showAttributes;
  public boolean useNativeDialogs;
  public boolean useLargeIcons;
  public boolean useDefaultLevel;
  public boolean confirmOverwrite;
  public String defaultOutputPath, lastOpenPath, lastSavePath, lookAndFeel, lastPath;
  private static final String CONFIG_DIR = (System.getProperty("user.home") + File.separator + ".dczip" + File.separator);
  private static final String FILE_NAME = "dczip.state";
  private static AppState instance;

  /**
   * The first call reads the file; later calls return the same object until setInstance replaces
   * it.
   */
  public static AppState getInstance() {
    if (instance == null) {
      instance = load();
    }
    return instance;
  }

  /**
   * Passing null makes the next getInstance load from disk again.
   */
  public static void setInstance(AppState prefs) {
    instance = prefs;
  }

  /**
   * Creates the folder that save writes into; because the constructor is private, every instance
   * comes from here or from clone, so the folder has been created by the time save runs.
   */
  private static AppState load() {

    AppState p = null;
    File d = new File(CONFIG_DIR);
    if (!d.exists()) {
      d.mkdirs();
    }
    File f = new File(CONFIG_DIR, FILE_NAME);
    if (f.exists()) {
      FileInputStream fileIn = null;
      try {
        fileIn = new FileInputStream(f);
        ObjectInputStream in = new ObjectInputStream(fileIn);
        // Any failure, whether a corrupt file, an unknown class or an incompatible serial version,
        // goes to the catch, prints a message and leaves p null, so the defaults below are used.
        p = (AppState)in.readObject();
        in.close();
        fileIn.close();
        in = null;
        fileIn = null;
      } catch (Exception e) {
        System.out.println("Error loading " + FILE_NAME);
        try {
          if (fileIn != null) fileIn.close();
        } catch (Exception x) {}
      }
    }
    if (p == null) {
      p = new AppState();
    }
    return p;
  }

  /**
   * Writes the whole object graph over the file, so every object placed in the lists has to be
   * serializable; on failure the error is printed, nothing reaches the caller, and the file may be
   * left partly written.
   */
  public void save() {
    File f = new File(CONFIG_DIR, FILE_NAME);
    FileOutputStream fileOut = null;
    try {
      fileOut = new FileOutputStream(f);
      ObjectOutputStream out = new ObjectOutputStream(fileOut);
      out.writeObject(this);
      out.close();
      fileOut.close();
      out = null;
      fileOut = null;
    } catch (Exception e) {
      System.out.println("Error saving " + FILE_NAME);
      System.out.println("Error = " + e.getMessage());
      try {
        if (fileOut != null) fileOut.close();
      } catch (Exception x) {}
    }
  }

  private AppState() {

    showHidden = false;
    confirmDelete = false;
    showToolbar = true;
    showStatusBar = true;
    showSizes = true;
    showDates = true;
    showTypes = true;
    showAttributes = true;
    tabIndex = 0;
    openOnDoubleClick = true;
    bufferSize = 9;
    compressionLevel = 9;
    zipLevel = 9;
    useDefaultLevel = true;
    sortAscending = true;
    sortColumn = 0;
    sortDirection = 0;
    remember = true;
    autoRefresh = true;
    flatten = false;
    rememberPaths = true;
    lastPath = "";
    useNativeDialogs = true;
    useLargeIcons = false;
    dividerPosition = 0;
    confirmOverwrite = true;
    lookAndFeel = UIManager.getSystemLookAndFeelClassName();
    defaultOutputPath = System.getProperty("user.home");
    lastOpenPath = defaultOutputPath;
    lastSavePath = defaultOutputPath;
    // Windows is detected by os.name containing "windows" in any letter case.
    boolean windows = (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1);
    if (windows) {
      viewers = new ArrayList(3);
      // Every default viewer starts with the system action, and only the last one, "*", has
      // allFiles set.
      viewers.add(new Viewer("*.html/*.htm/*.xml", false));
      viewers.add(new Viewer("*.gif/*.jpg/*.png", false));
      viewers.add(new Viewer("*.mpg/*.mp3", false));
      viewers.add(new Viewer("*.txt", false));
      viewers.add(new Viewer("*", true));
    }
    columns = new ArrayList(7);
    columns.add(new ColumnData(2, 2, 30));
    columns.add(new ColumnData(3, 3, 30));
    columns.add(new ColumnData(4, 4, 30));
    columns.add(new ColumnData(5, 5, 30));
    columns.add(new ColumnData(6, 6, 30));
    columns.add(new ColumnData(7, 7, 30));
    columns.add(new ColumnData(8, 8, 30));
    // These locations are tried on every system; addLocation drops any path that does not exist,
    // so, for example, a machine without a d: drive simply has no "d drive" entry.
    addLocation("c drive", "c:\\");
    addLocation("d drive", "d:\\");
    addLocation("e drive", "e:\\");
    addLocation("temp", "c:\\temp");
    addLocation("downloads", "c:\\downloads");
    addLocation("archives", "c:\\archives");
    addLocation("zips", "c:\\zips");
    addLocation("my files", System.getProperty("user.home"));
    addLocation("desktop", System.getProperty("user.home") + "/desktop/");
    addLocation("my documents", System.getProperty("user.home") + "/my documents/");
  }

  private void addLocation(String title, String path) {
    File f = new File(path);
    if (f.exists()) {
      locations.add(new Shortcut(title, path));
    }
  }

  /**
   * Returns a cloned instance of the state
   */
  public Object clone() {
    // super.clone copies fields shallowly, so only viewers and locations get new lists of cloned
    // elements; columns, history, favorites, skippedItems and the Rectangles stay shared, and
    // changing them through the copy changes the original too.
    try {
      AppState a = (AppState)super.clone();
      a.viewers = new ArrayList(viewers.size());
      for (int i = 0; i < viewers.size(); i++) {
        Viewer v = (Viewer)((Viewer)viewers.get(i)).clone();
        a.viewers.add(v);
      }
      a.locations = new ArrayList(locations.size());
      for (int i = 0; i < locations.size(); i++) {
        Shortcut s = (Shortcut)((Shortcut)locations.get(i)).clone();
        a.locations.add(s);
      }
      return a;
    } catch (CloneNotSupportedException ex) {
      // Unreachable in practice because the class implements Cloneable; null is only a formal
      // fallback.
      return null;
    }
  }
}
