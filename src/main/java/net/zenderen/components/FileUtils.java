package net.zenderen.components;

import java.io.File;
import java.io.IOException;

/**
 * Folder helpers for extracting into temp folders and emptying them again.
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Makes sure a folder exists and can be written to.
	 * @throws IOException if the folder cannot be made or written to
	 */
	public static void prepareDirectory(File directory) throws IOException {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("cannot make the folder " + directory.getAbsolutePath());
		}
		if (!directory.canWrite()) {
			throw new IOException("cannot write to the folder " + directory.getAbsolutePath());
		}
	}

	/**
	 * Deletes everything inside a folder, keeping the folder itself. Whatever cannot be deleted
	 * is left, and nothing is thrown.
	 */
	public static void clearDirectory(File directory) {
		File[] files = directory.listFiles();
		// null when the folder does not exist
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				clearDirectory(files[i]);
			}
			files[i].delete();
		}
	}
}
