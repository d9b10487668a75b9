/*
 * Runs the archive editing commands through ArchiveFrame's menus and dialogs on zips written to
 * temporary folders. It then reads the saved files back with java.util.zip to check what reached
 * the disk. The comment helper sets an archive comment, which File > New treats as a change to
 * confirm. So the answers Cancel and No, and a Save that fails, can each be checked against the
 * window and the file. Damage is made by flipping a byte inside stored data, which leaves the zip
 * readable but breaks its CRC.
 */
package net.zenderen.applications.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** Edit > Comment, Test and Properties, and File > New asking to save the changes. */
class ArchiveEditTest {

	@Test
	void commentMarksModifiedNewAsksAndSaveKeepsIt() throws Exception {
		File zip = Gui.zip(new File(Files.createTempDirectory("edit").toFile(), "a.zip"), "one.txt");
		ArchiveFrame frame = Gui.start(zip.getPath());
		Gui.waitUntil(() -> entries(frame) == 1);
		comment(frame, "hello", false);
		// Cancel keeps the archive and its changes
		Gui.menu(frame, "File", "New");
		Gui.click(Gui.dialog("Confirm action"), "Cancel");
		Gui.closed("Confirm action");
		assertEquals("a.zip", Gui.onEdt(frame::getTitle));
		assertEquals(1, (int) Gui.onEdt(() -> entries(frame)));

		// Save writes the comment; the reload shows no Comment dialog, "show when opening" being off
		Gui.menu(frame, "File", "Save");
		// The wait also needs no dialog showing, so the reload is finished before the next step.
		Gui.waitUntil(() -> "hello".equals(zipComment(zip)) && !Gui.anyDialog());
		assertEquals(false, Prefs.getInstance().showSizes);

		comment(frame, "bye", false);
		// No discards the changes: the window is empty and the file keeps what was saved
		Gui.menu(frame, "File", "New");
		Gui.click(Gui.dialog("Confirm action"), "No");
		// No discards the edit: the window turns to a new, empty archive.
		Gui.waitUntil(() -> "new".equals(frame.getTitle()) && !Gui.anyDialog());
		assertEquals(0, (int) Gui.onEdt(() -> entries(frame)));
		assertEquals("hello", zipComment(zip));
	}

	@Test
	void saveThatCannotReplaceTheFileKeepsTheEdits() throws Exception {
		File dir = Files.createTempDirectory("keep").toFile();
		File zip = Gui.zip(new File(dir, "a.zip"), "one.txt");
		ArchiveFrame frame = Gui.start(zip.getPath());
		Gui.waitUntil(() -> entries(frame) == 1);
		comment(frame, "kept", false);
		// a folder holding a file stands where the archive was, so it cannot be deleted
		zip.delete();
		new File(zip, "x").mkdirs();
		Gui.menu(frame, "File", "Save");
		assertTrue(Gui.texts(Gui.dialog("Error")).contains("could not delete old file"));
		Gui.click(Gui.dialog("Error"), "OK");
		Gui.waitUntil(() -> !Gui.anyDialog() && entries(frame) == 1);
		// The archive that was written is kept under another name in the same folder, so the
		// comment is read from the file the title names.
		assertEquals("kept", zipComment(new File(dir, Gui.onEdt(frame::getTitle))));
	}

	@Test
	void testReportsDamagedEntryAndPropertiesShowNamePathType() throws Exception {
		File dir = Files.createTempDirectory("test").toFile();
		File good = stored(new File(dir, "good.zip"));
		File bad = stored(new File(dir, "bad.zip"));
		byte[] bytes = Files.readAllBytes(bad.toPath());
		// ISO-8859-1 maps each byte to one char, so the index found is the byte offset; stored
		// entries keep the text in the file as written.
		int at = new String(bytes, "ISO-8859-1").indexOf("data of two");
		// Flipping bits of the first data byte keeps the zip structure but makes the entry's CRC
		// mismatch, so Test reports one data error.
		bytes[at] ^= 0x55;
		Files.write(bad.toPath(), bytes);

		ArchiveFrame frame = Gui.start(good.getPath());
		Gui.waitUntil(() -> entries(frame) == 2);
		Gui.menu(frame, "Edit", "Test");
		JDialog done = Gui.dialog("Test finished");
		assertTrue(Gui.texts(done).contains("no bad files"));
		Gui.click(done, "OK");

		// openPath is handed to Gui.later, and the title wait below marks when bad.zip is loaded.
		Gui.later(() -> frame.openPath(bad.getPath()));
		Gui.waitUntil(() -> "bad.zip".equals(frame.getTitle()));
		Gui.menu(frame, "Edit", "Test");
		JDialog error = Gui.dialog("Error");
		String text = Gui.texts(error);
		assertTrue(text.contains("Total Errors:1") && text.contains("Data Errors:1"), text);
		Gui.click(error, "OK");

		Gui.menu(frame, "Edit", "Properties");
		JDialog props = Gui.dialog("Archive Properties");
		text = Gui.texts(props);
		assertTrue(text.contains("Name: bad.zip") && text.contains("Path : " + bad.getAbsolutePath()) && text.contains("Type : zip"), text);
		Gui.click(props, "OK");
	}

	/** Edit > Comment: types the text, sets "show when opening", presses OK. */
	private static void comment(ArchiveFrame frame, String text, boolean show) throws Exception {
		Gui.menu(frame, "Edit", "Comment...");
		JDialog dialog = Gui.dialog("Comment");
		Gui.onEdt(() -> {
			Gui.find(dialog, JTextArea.class, t -> true).setText(text);
			// The first text area and check box found in the dialog are taken as the comment and
			// its show-when-opening option.
			Gui.find(dialog, JCheckBox.class, b -> true).setSelected(show);
			return null;
		});
		Gui.click(dialog, "OK");
		Gui.closed("Comment");
	}

	private static int entries(ArchiveFrame frame) {
		return Gui.table(frame).getAllEntries().length;
	}

	/**
	 * Any failure, such as a folder standing at the path, gives null, so a waiting condition stays
	 * false instead of throwing.
	 */
	private static String zipComment(File file) {
		try (ZipFile zip = new ZipFile(file)) {
			return zip.getComment();
		} catch (Exception e) {
			return null;
		}
	}

	/** A zip of two stored files, so their data lie in it as they are. */
	private static File stored(File file) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (String name : new String[] { "one", "two" }) {
				byte[] data = ("data of " + name).getBytes();
				CRC32 crc = new CRC32();
				crc.update(data);
				ZipEntry e = new ZipEntry(name);
				// A stored entry needs its size and CRC set before putNextEntry, or
				// ZipOutputStream throws.
				e.setMethod(ZipEntry.STORED);
				e.setSize(data.length);
				e.setCrc(crc.getValue());
				out.putNextEntry(e);
				out.write(data);
			}
		}
		return file;
	}
}
