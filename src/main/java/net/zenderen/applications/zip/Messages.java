/*
 * Looks up localized text in the "zip" resource bundle, which is loaded once when the class
 * initializes; getText returns null for an unknown key instead of throwing.
 */
package net.zenderen.applications.zip;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	/**
	 * If the bundle cannot be found, getBundle throws here and the class fails to initialize.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("zip");

	private Messages() {
	}

	public static final ResourceBundle getBundle() {
		return bundle;
	}

	public static final String getText(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
