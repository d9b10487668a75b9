/*
 * Extracts zip archives into subfolders of a JUnit temporary folder by driving the Extract dialog.
 * start adds that folder as the first shortcut in the shared Prefs so the dialog's browser can
 * reach it, makes the output folders, writes the zip elsewhere and opens it. extract picks the
 * destination, mode, filter and folder-names checkbox, presses Extract and answers each "Confirm
 * File Replace" prompt in turn. Results are read back from disk; each extracted file holds its own
 * entry path, as Gui.zip writes it.
 */
package net.zenderen.applications.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zenderen.components.ButtonLabels;
import net.zenderen.components.Shortcut;

/** Extract through ExtractDialog's browser, each mode, and each answer of the replace prompt. */
class ExtractTest {
	@TempDir
	File dir;

	@Test
	void modesFilterAndFolderNames() throws Exception {
		ArchiveFrame frame = start("one.txt", "sub/", "sub/two.txt", "sub/three.log");
		// The "*.txt" filter with folder names keeps one.txt and sub/two.txt and skips
		// sub/three.log, so the status counts 2 created.
		extract(frame, "out0", -1, "*.txt", true);
		assertEquals("[one.txt, sub]", list("out0"));
		assertEquals("sub/two.txt", read("out0/sub/two.txt"));
		assertFalse(new File(dir, "out0/sub/three.log").exists());
		assertTrue(Gui.status(frame).contains("Extract: 2 created, 0 updated, 0 rejected"), Gui.status(frame));

		JTable entries = Gui.find(frame.getContentPane(), JTable.class, t -> true);
		// With a row selected, only that entry is extracted, and with folder names off it lands at
		// the top of out1.
		Gui.select(entries, "three.log");
		extract(frame, "out1", -1, "", false);
		assertEquals("[three.log]", list("out1"));

		JTextField find = Gui.find(frame.getContentPane(), JTextField.class, t -> true);
		// With no selection, the find text "two" narrows the extraction to sub/two.txt, which
		// keeps its folder.
		Gui.onEdt(() -> { entries.clearSelection(); find.setText("two"); return null; });
		extract(frame, "out2", -1, "", true);
		assertEquals("[sub]", list("out2"));
		assertEquals("[two.txt]", list("out2/sub"));

		Gui.onEdt(() -> { find.setText(""); return null; });
		// Structure mode creates the folder sub but writes no file into it.
		extract(frame, "out3", ExtractDialog.MODE_STRUCTURE, "", true);
		assertEquals("[sub]", list("out3"));
		assertEquals("[]", list("out3/sub"));
	}

	/** Existing a and b are older than the entries, c is newer, d is missing. */
	@Test
	void replaceAnswers() throws Exception {
		ArchiveFrame frame = start("a.txt", "b.txt", "c.txt", "d.txt");
		reset();
		// Trace: a.txt Replace writes it, b.txt Skip keeps "old", and c.txt Replace All writes c
		// and creates d without another prompt; status: 1 created (d), 2 updated (a, c), 1
		// rejected (b).
		extract(frame, "out", -1, "", true, "a.txt", "Replace", "b.txt", "Skip", "c.txt", "Replace All");
		assertEquals("a.txt old c.txt d.txt", contents());
		assertTrue(Gui.status(frame).contains("Extract: 1 created, 2 updated, 1 rejected"), Gui.status(frame));
		reset();
		// Replace Older replaces a and b, which are older than the entries, keeps c, which is
		// newer, and creates d.
		extract(frame, "out", -1, "", true, "a.txt", "Replace Older");
		assertEquals("a.txt b.txt old d.txt", contents());
		reset();
		// Skip All keeps all three existing files but still creates the missing d.txt.
		extract(frame, "out", -1, "", true, "a.txt", "Skip All");
		assertEquals("old old old d.txt", contents());
		reset();
		// Cancel at the first prompt stops the whole extraction, so d.txt is not created.
		extract(frame, "out", -1, "", true, "a.txt", ButtonLabels.BUTTON_CANCEL);
		assertEquals("old old old null", contents());
	}

	@Test
	void entryOutsideDestinationRefused() throws Exception {
		// The entry's path climbs out of "out" into the test folder; the error must mention
		// "outside", and no evil.txt may appear there.
		ArchiveFrame frame = start("../evil.txt");
		Gui.menu(frame, "Edit", "Extract...");
		JDialog extract = Gui.dialog("Extract");
		Gui.shortcut(extract);
		select(extract, "out");
		Gui.click(extract, "Extract");
		JDialog error = Gui.dialog("Error");
		assertTrue(Gui.texts(error).contains("outside"), Gui.texts(error));
		Gui.click(error, UIManager.getString("OptionPane.okButtonText"));
		Gui.waitUntil(() -> !Gui.anyDialog());
		assertFalse(new File(dir, "evil.txt").exists());
	}

	private ArchiveFrame start(String... names) throws Exception {
		// Prefs is one instance shared by the whole JVM, so each call adds another entry at index
		// 0; Gui.shortcut clicks the first, which is always the current test's folder.
		Prefs.getInstance().locations.add(0, new Shortcut("data", dir.getPath()));
		for (String out : new String[] { "out", "out0", "out1", "out2", "out3" })
			new File(dir, out).mkdir();
		// The zip goes in a separate temporary folder, so the test folder holds only the output
		// folders.
		File zip = Gui.zip(new File(Files.createTempDirectory("extract").toFile(), "x.zip"), names);
		ArchiveFrame frame = Gui.start(zip.getPath());
		Gui.waitUntil(() -> Gui.paths(frame).size() == names.length);
		return frame;
	}

	/**
	 * Extract... into the folder, with the mode (-1 keeps the one the dialog offers), filter and
	 * folder names; then answers each replace prompt, asking for the file, with the button.
	 */
	private void extract(ArchiveFrame frame, String dest, int mode, String filter, boolean folders, String... answers) throws Exception {
		Gui.menu(frame, "Edit", "Extract...");
		JDialog extract = Gui.dialog("Extract");
		// When the destination isn't listed, the browser isn't yet in the test folder, so the
		// shortcut is clicked first.
		if (Gui.onEdt(() -> Gui.row(Gui.find(extract, JTable.class, t -> true), dest)) < 0)
			Gui.shortcut(extract);
		select(extract, dest);
		Gui.onEdt(() -> {
			if (mode >= 0)
				Gui.find(extract, JComboBox.class, c -> c.getItemCount() == 4 && c.getItemAt(0) instanceof String).setSelectedIndex(mode);
			Gui.find(extract, JComboBox.class, c -> c.isEditable()).setSelectedItem(filter);
			Gui.find(extract, JCheckBox.class, c -> true).setSelected(folders);
			return null;
		});
		Gui.click(extract, "Extract");
		// Answers come in pairs: a file name the prompt must show, then the button to press.
		for (int i = 0; i < answers.length; i += 2) {
			JDialog prompt = Gui.dialog("Confirm File Replace");
			assertTrue(Gui.texts(prompt).contains(answers[i]));
			Gui.click(prompt, answers[i + 1]);
			Gui.closed("Confirm File Replace");
		}
		Gui.waitUntil(() -> !Gui.anyDialog());
	}

	private static void select(JDialog extract, String name) throws Exception {
		JTable folders = Gui.find(extract, JTable.class, t -> true);
		// The folder list may not show the name at once, so this polls until its row appears.
		Gui.waitUntil(() -> Gui.row(folders, name) >= 0);
		Gui.select(folders, name);
	}

	private void reset() throws Exception {
		File out = new File(dir, "out");
		new File(out, "d.txt").delete();
		for (String name : new String[] { "a.txt", "b.txt", "c.txt" }) {
			File f = new File(out, name);
			Files.write(f.toPath(), "old".getBytes());
			// a and b get a fixed earlier time, and c a time one day (86400000 ms) ahead, so it is
			// newer than the entries Gui.zip just wrote.
			f.setLastModified(name.equals("c.txt") ? System.currentTimeMillis() + 86400000L : 946684800000L);
		}
	}

	private String contents() throws Exception {
		StringBuilder b = new StringBuilder();
		for (String name : new String[] { "a.txt", "b.txt", "c.txt", "d.txt" })
			b.append(b.length() > 0 ? " " : "").append(read("out/" + name));
		return b.toString();
	}

	private String read(String path) throws Exception {
		File f = new File(dir, path);
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : null;
	}

	private String list(String path) {
		String[] names = new File(dir, path).list();
		Arrays.sort(names);
		return Arrays.toString(names);
	}
}
