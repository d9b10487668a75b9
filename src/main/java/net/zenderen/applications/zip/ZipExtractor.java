package net.zenderen.applications.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.zenderen.components.FileUtils;

/**
 * This doesn't run in its own thread.
 * We give it an array of files and a directory, it will create the directory if it doesn't exist.
 */
public class ZipExtractor {
	private ArchiveEntry[] entries;
	private File destination;
	private boolean extractAll;
	
	/**
	 * If files are in directories which don't exist then create them.
	 * The second paramater must be a directory.
	 * @param entries the entries to extract
	 * @param extractAll if true every entry is extracted and the contents of the destination are returned
	 * @return the extracted files, or the contents of the destination when extracting everything.
	 */
	public ArrayList extract(	ArchiveEntry[] entries,
										File destination,
										boolean extractAll) throws IOException {

		this.entries = entries;
		this.destination = destination;
		this.extractAll = extractAll;

		// If the destination doesn't even exist then make it.
		if (!destination.exists()) destination.mkdirs();
		FileUtils.prepareDirectory(destination);
		
		// When extracting everything, the result is a listing of the destination. It can include
		// files that were there before, not only the extracted ones.
		if (extractAll) return extractAllAndList();
		// else just extract the files we were told.
		return extractFileEntries();
	}

	/**
	 * extract entries to destination.
	 * @return These are the outputted files that appear in destination after the unpacking.
	 */
	private ArrayList extractAllAndList() throws IOException {
		int nbEntries = entries.length;
		for (int i=0; i<nbEntries; i++) {
			extractEntry(entries[i]);
		}
		// listFiles is not recursive, so only the destination's top-level files and folders are
		// returned. Nested extracted files show up only through their top folder.
		File[] files = destination.listFiles();
		ArrayList list = new ArrayList(files.length);
		for (int i=0; i<files.length; i++)  list.add(files[i]);
		return list;
	}

	// extracts only the file entries and returns the extracted files.
	private ArrayList extractFileEntries() throws IOException {
		// Directory entries are skipped, so the list holds one extracted file per file entry, in
		// the order given.
		ArrayList list = new ArrayList(entries.length);
		for (int i=0; i<entries.length; i++) {
			ArchiveEntry entry = entries[i];
			if (!entry.isDirectory()) {
				list.add(extractEntry(entry));
			}
		}
		return list;
	}
	
	
	/**
	 * note that destination must exist by now
	 * @return This is the absolute full path to the extracted file, including filename.
	 */
	private File extractEntry(ArchiveEntry entry) throws IOException {
		// files are the problem case because we may need to check for over-writes
		// and directories are easy anyway.
		if (entry.isDirectory()) {
			File newFolder = resolveEntryFile(entry.getPath());
			if (!newFolder.exists()) newFolder.mkdirs();
			return newFolder;
		}
		File destFile = resolveEntryFile(entry.getPath());
		// What if it's path doesn't exist?
		File pathDirs = new File (destFile.getParent());
		// Parent folders are created before the overwrite check, so they remain even when that
		// check throws.
		if (!pathDirs.exists()) pathDirs.mkdirs();
		
		// An existing file stops the whole extraction, and entries extracted before it stay on
		// disk.
		if (destFile.exists()) {
			throw new IOException("stopped before overwriting " +destFile.getAbsolutePath());
		}
		try (FileOutputStream stream = new FileOutputStream (destFile);
				InputStream estream = entry.openStream()) {
			byte[] buf = new byte[1000];
			int count = estream.read(buf);
			while (count != -1) {
				stream.write(buf, 0, count);
				count = estream.read(buf);
			}
			stream.flush();
		}
		// The time is set after closing, so the writes cannot change it again.
		destFile.setLastModified(entry.getModifiedTime());
		return destFile;
	}

	/**
	 * The file for an entry path, which must lie within the destination.
	 */
	private File resolveEntryFile(String path) throws IOException {
		// Canonical paths resolve ".." and links, so an entry such as "../x" is rejected before
		// anything is written.
		File target = new File (destination, path);
		String base = destination.getCanonicalPath();
		String resolved = target.getCanonicalPath();
		// The separator is appended so that a sibling such as "/tmp/outside" does not pass as
		// lying under "/tmp/out".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!resolved.equals(base) && !resolved.startsWith(prefix)) {
			throw new IOException("entry lies outside " + destination.getAbsolutePath() + ": " + path);
		}
		return target;
	}
	
	
}
