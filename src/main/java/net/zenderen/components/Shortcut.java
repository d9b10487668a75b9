/*
 * A named shortcut that pairs a display name with a target string, which ShortcutList sends as the
 * action command. It has a shallow clone and a string form of "name [target]".
 */
package net.zenderen.components;

import java.io.Serializable;

//*************************************************************************
public class Shortcut implements Cloneable, Serializable
{
	// Display name for the shortcut
	public String name;

	// Shortcut target, passed on as the action command
	public String target;

	//---------------------------------------------------------------------
	public Shortcut() { }

	//---------------------------------------------------------------------
	public Shortcut(String name, String target)
	{
		this.name = name;
		this.target = target;
	}

	//---------------------------------------------------------------------
	public Object clone()
	{
		try
		{
			// Object.clone copies both field references, so the clone shares the same String
			// objects.
			return super.clone();
		}
		catch(CloneNotSupportedException e) { }
		// Reached only if cloning were refused, which cannot happen while the class implements
		// Cloneable.
		return null;
	}

	//---------------------------------------------------------------------
	public String toString()
	{
		// Null fields print as "null", e.g. "Home [null]".
		return name + " [" + target + "]";
	}

}
