/*
 * Describes how files matching a pattern are opened: one of five action codes, plus an argument
 * shown when the action is a named program. The codes index actionNames, whose labels are looked
 * up once when the class loads; describe and toString build a display line from them.
 */
package net.zenderen.applications.zip;

import java.io.Serializable;

public class Viewer implements Cloneable, Serializable {

	public String pattern;
	public int action;
	public String argument;
	public boolean allFiles;
	public static final int ACTION_DISABLED = 0;
	public static final int ACTION_SYSTEM = 1;
	public static final int ACTION_PROGRAM = 2;
	public static final int ACTION_JAVAW = 3;
	public static final int ACTION_JAVA = 4;
	private static String actionNames[] = new String[5];

	static {
		actionNames[ACTION_DISABLED] = Messages.getText("viewer.actions.disable");
		actionNames[ACTION_SYSTEM] = Messages.getText("viewer.actions.system");
		actionNames[ACTION_PROGRAM] = Messages.getText("viewer.actions.program");
		actionNames[ACTION_JAVAW] = Messages.getText("viewer.actions.jar.javaw");
		actionNames[ACTION_JAVA] = Messages.getText("viewer.actions.jar.java");
	}

	/**
	 * Returns the shared array itself, so changing an element changes the label for every caller.
	 */
	public static String[] getActionNames() {
		return actionNames;
	}

	public static boolean isEnabled(int action) {
		return (action != ACTION_DISABLED);
	}

	/**
	 * True for the program, javaw and java actions, and for any code other than disabled and
	 * system.
	 */
	public static boolean isProgramAction(int action) {
		return (action != ACTION_DISABLED && action != ACTION_SYSTEM);
	}

	public static String describe(Viewer v) {
		// An action outside 0 to 4 makes this index throw ArrayIndexOutOfBoundsException.
		String s = v.pattern + " - " + actionNames[v.action];
		if (v.action == ACTION_PROGRAM) {
			s += " [" + v.argument + "]";
		}
		return s;
	}

	public Viewer() {
	}

	public Viewer(String pattern, boolean isDefault) {
		this.pattern = pattern;
		this.action = ACTION_SYSTEM;
		allFiles = isDefault;
	}

	public String toString() {
		return describe(this);
	}

	/**
	 * Returns a cloned instance of the viewer
	 */
	public Object clone() {
		try {
			// A shallow copy is enough because every field is a primitive or an immutable String.
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
}
