package net.zenderen.tar;

import java.io.IOException;

/**
 * Signals a damaged or unwritable tar header, such as a bad checksum or a name that does not fit.
 */
public class TarException extends IOException {

	public TarException(String message) {
		super(message);
	}
}
