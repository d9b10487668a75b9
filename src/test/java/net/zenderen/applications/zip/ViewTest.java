package net.zenderen.applications.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Edit > View, Enter and a double click run the first viewer whose pattern matches the entry.
 * (The system action runs RUNDLL32.EXE from the PATH this JVM was started with: not tested here.)
 */
class ViewTest {
	@TempDir
	File dir;

	/** A viewer of action "program" running a script that copies its argument to script.out. */
	Viewer viewer(String pattern, String script, boolean warn) throws Exception {
		File file = new File(dir, script);
		Files.write(file.toPath(), "#!/bin/sh\ncat \"$1\" > \"$0.out\"\n".getBytes());
		file.setExecutable(true);
		Viewer v = new Viewer(pattern, warn);
		v.action = Viewer.ACTION_PROGRAM;
		v.argument = file.getPath();
		return v;
	}

	String out(String script) throws Exception {
		File out = new File(dir, script + ".out");
		return out.length() > 0 ? new String(Files.readAllBytes(out.toPath()), "UTF-8") : null;
	}

	@Test
	void firstMatchingViewerRuns() throws Exception {
		Prefs.getInstance().viewers.add(viewer("*.txt", "first", false));
		Prefs.getInstance().viewers.add(viewer("*.txt/*.dat", "second", true));
		ArchiveFrame frame = Gui.open(Gui.zip(new File(dir, "v.zip"), "a.txt", "b.dat", "c.bin"));
		JTable table = Gui.table(frame).getTable();

		Gui.onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		Gui.menu(frame, "Edit", "View");
		assertEquals("a.txt", Gui.waitFor(() -> out("first")));

		// a viewer marked so warns first; Enter views too
		Gui.onEdt(() -> { table.setRowSelectionInterval(1, 1); return null; });
		Gui.later(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
		Gui.click(Gui.dialog("Warning"), "Yes");
		assertEquals("b.dat", Gui.waitFor(() -> out("second")));

		// no viewer matches: an error; a double click views too
		Rectangle row = Gui.onEdt(() -> table.getCellRect(2, 0, true));
		Gui.click(table, row.x + 5, row.y + 2, 2);
		assertTrue(Gui.texts(Gui.dialog("Error")).contains("No viewer configured"));
		Gui.click(Gui.dialog("Error"), "OK");
	}
}
