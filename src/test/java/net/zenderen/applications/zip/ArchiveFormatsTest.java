package net.zenderen.applications.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.jupiter.api.Test;

import net.zenderen.applications.zip.options.SaveOptionsPanel;

/** Save As and Open of every archive format, through the menus and the chooser as a user does. */
class ArchiveFormatsTest {
	/** 20000 bytes that pack well, so a level 0 save shows by its size */
	private static final byte[] DATA = String.join("", java.util.Collections.nCopies(1250, "dcZip test line\n")).getBytes();

	private ArchiveFrame frame;

	@Test
	void saveAsEachFormatThenOpenItByContent() throws Exception {
		File dir = Files.createTempDirectory("formats").toFile();
		File multi = zip(new File(dir, "multi.zip"), "note", "dir/", "dir/a.txt");
		File single = zip(new File(dir, "single.zip"), "note", "a.txt");
		frame = Gui.start();
		// Preferences > Saving: zip and gzip level 0, bzip2 blocks of 100k
		Gui.menu(frame, "Options", "Preferences...");
		JDialog prefs = Gui.dialog("Preferences");
		Gui.onEdt(() -> {
			SaveOptionsPanel panel = Gui.find(prefs, SaveOptionsPanel.class, p -> true);
			for (JComboBox box : Gui.findAll(panel, JComboBox.class, b -> true))
				box.setSelectedIndex(0);
			return null;
		});
		Gui.click(prefs, "OK");
		Gui.closed("Preferences");

		// each Save As reloads the file saved, and the next saves from it; a comment shows on
		// open ("show when opening" is set)
		String[] chain = { "t.zip", "t.jar", "t.zip.gz", "t.zip.bz2", "t.tar", "t.tar.gz", "t.tgz", "t.tar.bz2" };
		choose("Open", multi);
		loaded("multi.zip", "note");
		for (String name : chain) {
			choose("Save As", new File(dir, name));
			loaded(name, keeps(name));
		}
		choose("Open", single);
		loaded("single.zip", "note");
		for (String name : new String[] { "a.txt.gz", "a.txt.bz2" }) {
			choose("Save As", new File(dir, name));
			loaded(name, keeps(name));
		}

		String[] all = Arrays.copyOf(chain, chain.length + 2);
		all[chain.length] = "a.txt.gz";
		all[chain.length + 1] = "a.txt.bz2";
		for (String name : all) {
			File file = new File(dir, name);
			choose("Open", file);
			loaded(name, keeps(name));
			assertEquals(name.startsWith("a.") ? "[a.txt=20000]" : "[dir/, dir/a.txt=20000]", entries(), name);
			// the format the extension names; bzip2 in blocks of 100k, the others at level 0
			String head = name.endsWith("bz2") ? "BZh1" : name.endsWith("gz") ? "\u001f\u008b" : name.endsWith("tar") ? "dir/" : "PK";
			assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith(head), name);
			assertTrue(name.endsWith("bz2") || file.length() > DATA.length, name + " saved at level 0");
		}
	}

	/** A tar whose file fails while finishing, as on a full disk, ends its save task in error. */
	@Test
	void tarFailingToFinishIsASaveError() throws Exception {
		OutputStream full = new OutputStream() {
			public void write(int b) throws java.io.IOException { throw new java.io.IOException("disk full"); }
		};
		EntryWriteTask task = new EntryWriteTask(new ArchiveEntry[0], new net.zenderen.archive.tar.TarWriter(full, null));
		assertEquals(false, task.execute());
		task.onFinish();
		assertEquals(2, task.getState());
		assertEquals("disk full", task.getError().getMessage());
	}

	@Test
	void opensArchivesOfOtherToolsByContent() throws Exception {
		File dir = Files.createTempDirectory("others").toFile();
		// one file gzipped, no name in the header: the entry takes the archive's name
		File gz = new File(dir, "plain.gz");
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			out.write(DATA);
		}
		// a tar in bzip2 and a zip in gzip, under names that tell nothing
		File tbz = new File(dir, "tar.data");
		try (TarArchiveOutputStream out = new TarArchiveOutputStream(new BZip2CompressorOutputStream(new FileOutputStream(tbz)))) {
			TarArchiveEntry e = new TarArchiveEntry("dir/a.txt");
			e.setSize(DATA.length);
			out.putArchiveEntry(e);
			out.write(DATA);
			out.closeArchiveEntry();
		}
		File zgz = new File(dir, "zip.data");
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(zgz))) {
			out.write(Files.readAllBytes(zip(new File(dir, "z.zip"), null, "dir/", "dir/a.txt").toPath()));
		}
		frame = Gui.start();
		choose("Open", gz);
		loaded("plain.gz", null);
		assertEquals("[plain.gz=20000]", entries());
		choose("Open", tbz);
		loaded("tar.data", null);
		assertEquals("[dir/a.txt=20000]", entries());
		choose("Open", zgz);
		loaded("zip.data", null);
		assertEquals("[dir/, dir/a.txt=20000]", entries());
	}

	/** The comment a saved file keeps: zip comment, or the gzip header's for one entry. */
	private static String keeps(String name) {
		return name.contains("zip") || name.endsWith("jar") || name.equals("a.txt.gz") ? "note" : null;
	}

	/** Chooses File > Open or Save As and approves the file in its chooser. */
	private void choose(String title, File file) throws Exception {
		Gui.menu(frame, "File", title.equals("Open") ? "Open..." : "Save As...");
		JFileChooser chooser = Gui.find(Gui.dialog(title), JFileChooser.class, c -> true);
		Gui.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** Waits until the archive is loaded; its comment, if any, must show in the Comment dialog. */
	private void loaded(String title, String comment) throws Exception {
		Gui.waitUntil(() -> title.equals(frame.getTitle()) && (commentShowing() || !Gui.anyDialog()));
		assertEquals(comment != null, Gui.onEdt(this::commentShowing), title + " comment");
		if (comment == null)
			return;
		JDialog dialog = Gui.dialog("Comment");
		assertEquals(comment, Gui.onEdt(() -> Gui.find(dialog, JTextArea.class, t -> true).getText()));
		Gui.click(dialog, "Cancel");
		Gui.closed("Comment");
	}

	private boolean commentShowing() {
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && "Comment".equals(((JDialog) w).getTitle()))
				return true;
		return false;
	}

	/** The entries listed: paths, with the size of each file. */
	private String entries() throws Exception {
		return Gui.onEdt(() -> {
			TreeSet<String> set = new TreeSet<>();
			for (ArchiveEntry e : Gui.table(frame).getAllEntries())
				set.add(e.getPath() + (e.isDirectory() ? "" : "=" + e.getSize()));
			return set.toString();
		});
	}

	/** Writes a zip whose files hold DATA; names ending in '/' are folders. */
	private static File zip(File file, String comment, String... names) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.setComment(comment);
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/"))
					out.write(DATA);
			}
		}
		return file;
	}
}
