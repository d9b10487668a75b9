/*
 * Runs the program twice, each time in a child JVM that shares a fresh home and temp folder, and
 * checks what the first run's exit leaves and what the second run restores. Before the first run
 * it seeds files under dczip/view and dczip/source in the temp folder, so that their removal on
 * exit can be seen. After that run it reads the serialized Prefs file and compares bounds, paths
 * and flags with what ExitRun did. Both runs print "key=value" lines, and the second run's values
 * are checked against the first run's.
 */
package net.zenderen.applications.zip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Exit, and what it keeps for the next run. The program ends with System.exit, so each run is a
 * child JVM running ExitRun with its own user.home and java.io.tmpdir.
 */
class ExitTest {

	@TempDir
	File dir;

	@Test
	void exitAsksSavesPreferencesEmptiesTempAndTheNextRunUsesThem() throws Exception {
		File home = new File(dir, "home"), tmp = new File(dir, "tmp");
		File view = new File(tmp, "dczip/view"), source = new File(tmp, "dczip/source");
		new File(source, "sub").mkdirs();
		view.mkdirs();
		// One-byte files, plus one in a nested folder, must be gone after exit.
		Files.write(new File(view, "v.txt").toPath(), new byte[1]);
		Files.write(new File(source, "sub/s.txt").toPath(), new byte[1]);
		File zip = Gui.zip(new File(dir, "a.zip"), "one.txt", "sub/", "sub/two.txt");
		// Kept to prove the archive is byte for byte unchanged after No at exit.
		byte[] bytes = Files.readAllBytes(zip.toPath());

		String first = run(home, tmp, "1", zip.getPath());
		// Cancel kept it running, No left the archive unsaved
		assertTrue(first.contains("running=true"), first);
		assertArrayEquals(bytes, Files.readAllBytes(zip.toPath()));
		assertEquals(0, view.list().length);
		assertEquals(0, source.list().length);
		Prefs prefs;
		// The preferences are read back by Java serialization from the redirected home, so Prefs
		// and its fields must stay serializable and readable from this package.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(home, ".dczip/dczip.preferences")))) {
			prefs = (Prefs) in.readObject();
		}
		Rectangle bounds = new Rectangle(10, 20, 900, 600);
		assertEquals(bounds, prefs.windowBounds);
		assertEquals(Arrays.asList(zip.getAbsolutePath()), prefs.skippedItems);
		assertEquals(dir.getAbsolutePath(), prefs.defaultOutputPath);
		assertEquals(Arrays.asList(dir.getAbsoluteFile()), prefs.history);
		assertEquals(new Rectangle(31, 33, 500, 400), prefs.mainBounds);
		assertEquals(new Rectangle(37, 41, 500, 500), prefs.dialogBounds);
		assertEquals(new Rectangle(43, 47, 500, 500), prefs.viewerBounds);
		assertEquals(dir.getAbsolutePath(), prefs.lastSavePath);
		assertEquals(dir.getAbsolutePath(), prefs.lastOpenPath);
		assertTrue(prefs.showHidden);
		String columns = value(first, "columns");
		// After column 0 moves to third place, model column 1 leads at 135, which includes the 55
		// added in the first run, and column 0 keeps 100; column 2's width may shift with the
		// resize, so any number is accepted.
		assertTrue(columns.matches("1:135,2:\\d+,0:100,.*"), columns);

		String second = run(home, tmp, "2");
		// Both runs print the same column order and widths.
		assertEquals(columns, value(second, "columns"));
		assertEquals(bounds.toString(), value(second, "bounds"));
		assertEquals("true", value(second, "grid"));
		assertEquals(zip.getAbsolutePath(), value(second, "history"));
		assertEquals("a.zip", value(second, "title"));
		assertEquals(new Rectangle(51, 53, 400, 300).toString(), value(second, "help"));
	}

	/** Runs ExitRun in a child JVM; it must exit by itself with 0 and print no exception. */
	private String run(File home, File tmp, String... args) throws Exception {
		// File names carry the run's first argument, so the two runs keep separate output.
		File out = new File(dir, "out" + args[0]), err = new File(dir, "err" + args[0]);
		// Same java and classpath as the test JVM; user.home and java.io.tmpdir point into the
		// test folder, so both runs share the preferences and temp folders.
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + home, "-Djava.io.tmpdir=" + tmp,
				ExitRun.class.getName());
		builder.command().addAll(Arrays.asList(args));
		Process child = builder.redirectOutput(out).redirectError(err).start();
		boolean ended = child.waitFor(60, TimeUnit.SECONDS);
		// A hung child is killed and waited for before its output is read; the assertion below
		// then fails, showing that output.
		if (!ended)
			child.destroyForcibly().waitFor();
		String output = new String(Files.readAllBytes(out.toPath())), errors = new String(Files.readAllBytes(err.toPath()));
		assertTrue(ended, "still running\n" + output + errors);
		assertEquals(0, child.exitValue(), output + errors);
		// ExitRun prints any throwable's stack trace to stderr and exits with 3, so either check
		// catches a failure.
		assertFalse(errors.contains("Exception"), errors);
		return output;
	}

	private static String value(String output, String key) {
		// \R matches any line break, so the lookup also works with Windows line ends; the first
		// line starting with "key=" wins, and null means the key was never printed.
		for (String line : output.split("\\R"))
			if (line.startsWith(key + "="))
				return line.substring(key.length() + 1);
		return null;
	}
}
