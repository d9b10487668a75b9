package net.zenderen.components.files;

import java.io.File;

/**
 * A file filter for choosers and for java.io listings: it accepts folders and the files whose
 * names match one of the '/'-separated patterns, such as "*.zip/*.jar".
 */
public class ExtensionFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {
	private String description;
	private String patterns;

	public ExtensionFilter(String description, String patterns) {
		this.description = description;
		this.patterns = patterns;
	}

	public boolean accept(File f) {
		// Folders always pass so that a chooser can still browse into them.
		return f.isDirectory() || GlobMatcher.matches(patterns, f.getName());
	}

	public String getDescription() {
		return description;
	}
}
