package net.zenderen.components.files;

import java.io.File;

/**
 * A FileChooser of folders only.
 */
public class FolderChooser extends FileChooser {

	public FolderChooser() {
		super();
		setFileSelectionMode(DIRECTORIES_ONLY);
	}

	/**
	 * Gives the chosen folder. JFileChooser gives an empty array unless multi-selection is on,
	 * which this chooser never turns on.
	 */
	public File[] getSelectedFiles() {
		return new File[] { getSelectedFile() };
	}
}
