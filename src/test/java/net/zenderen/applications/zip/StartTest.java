/*
 * Starting with an archive path as the argument opens that archive. The test waits until all three
 * entries, the folder included, are loaded, then checks that the window title is the file name.
 */
package net.zenderen.applications.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void archiveNamedOnCommandLineOpens() throws Exception {
		File dir = Files.createTempDirectory("start").toFile();
		File zip = Gui.zip(new File(dir, "a.zip"), "one.txt", "sub/", "sub/two.txt");
		ArchiveFrame frame = Gui.start(zip.getPath());
		EntryTablePanel table = Gui.table(frame);
		Gui.waitUntil(() -> table.getAllEntries().length == 3);
		assertEquals("a.zip", Gui.onEdt(frame::getTitle));
	}
}
