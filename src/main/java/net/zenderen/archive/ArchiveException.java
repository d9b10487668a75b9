package net.zenderen.archive;

import java.io.IOException;

/**
 * Signals damaged archive data, such as a bad CRC or a corrupt header.
 */
public class ArchiveException extends IOException {

	public ArchiveException(String message) {
		super(message);
	}
}
