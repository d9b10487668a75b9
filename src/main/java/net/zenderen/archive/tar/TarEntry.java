package net.zenderen.archive.tar;

import java.util.Date;

/**
 * One entry of a tar archive: its name, size, modified time and, when read, where its data starts.
 */
public class TarEntry {
	private String name;
	private long size;
	private long modifiedTime;
	/** type flag from the header, '0' for a file and '5' for a folder */
	char type = '0';
	/** position of the entry's data in the archive, set by TarInputStream */
	long offset;

	public TarEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * A folder has type '5' or a name ending in '/'; TarOutputStream writes the type from the name.
	 */
	public boolean isDirectory() {
		return type == '5' || name.endsWith("/");
	}

	public long getOffset() {
		return offset;
	}

	public Date getModifiedDate() {
		return new Date(modifiedTime);
	}

	/**
	 * The header keeps whole seconds, so the milliseconds are lost when the entry is written.
	 */
	public void setModifiedTime(long millis) {
		modifiedTime = millis;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
