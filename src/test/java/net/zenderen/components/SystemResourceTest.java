package net.zenderen.components;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemResourceTest {
	@TempDir
	File dir;

	/** A copy that fails leaves no file, so the Integration tab's existence check reports it. */
	@Test
	void extractResource() {
		assertFalse(SystemResource.extractResource("img/none.ico", dir.getPath(), "none.ico").exists());
		assertTrue(SystemResource.extractResource("img/dczip.ico", dir.getPath(), "dczip.ico").length() > 0);
	}
}
