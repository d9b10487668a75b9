/*
 * Writes tar archives with TarWriter and reads them back two ways. TarInputStream reads
 * sequentially, header by header; a TarFileSource wrapped in an ArchiveEntry reads from each
 * entry's data offset. The add and read helpers each handle one entry. A second test covers the
 * edges: input without end blocks, a damaged header, a short entry and an over-long name.
 */
package net.zenderen.archive.tar;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zenderen.applications.zip.ArchiveEntry;
import net.zenderen.charset.CharByteCodec;
import net.zenderen.charset.Utf8Codec;
import net.zenderen.tar.TarException;

class TarTest {
	@TempDir
	File dir;

	/**
	 * The size is set before putNextEntry, and exactly that many bytes must be written or
	 * closeEntry throws, as the second test shows.
	 */
	private static void add(TarOutputStream tar, String name, long time, byte[] data) throws IOException {
		TarEntry entry = new TarEntry(name);
		entry.setModifiedTime(time);
		entry.setSize(data.length);
		tar.putNextEntry(entry);
		tar.write(data, 0, data.length);
		tar.closeEntry();
	}

	private static byte[] read(TarFileSource source, TarEntry entry) throws IOException {
		// The entry's offset points at its data, so the stream opened reads size bytes from there.
		ArchiveEntry archiveEntry = new ArchiveEntry(entry.getName(), entry.isDirectory(), source, entry.getOffset());
		archiveEntry.setSize(entry.getSize());
		InputStream in = archiveEntry.openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read()) {
			out.write(b);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	void archiveReadsBackByHeadersAndByOffsets() throws IOException {
		byte[] data = new byte[1300];
		for (int i = 0; i < data.length; i++) {
			// The bytes vary with position, so a misplaced block shows up in the comparison.
			data[i] = (byte) (i * 7);
		}
		// The name has 5 + 60 + 1 + 60 + 4 = 130 characters, over 100, so it must be split at a
		// '/'. The block count below shows that no extra header is written for it.
		String longName = "deep/" + new String(new char[60]).replace('\0', 'x') + "/"
			+ new String(new char[60]).replace('\0', 'y') + ".txt";
		File file = new File(dir, "t.tar");
		TarWriter tar = new TarWriter(new FileOutputStream(file), new Utf8Codec());
		add(tar, "dir/", 1000000000000L, new byte[0]);
		add(tar, "dir/größe.txt", 1234567890999L, data);
		add(tar, "empty.txt", 0, new byte[0]);
		add(tar, longName, 0, new byte[] { 'x' });
		tar.close();

		// 4 headers, 3 + 1 data blocks, 2 end blocks
		byte[] raw = Files.readAllBytes(file.toPath());
		// 1300 bytes take three 512-byte data blocks and the one-byte file takes one, while the
		// folder and the empty file take none. That gives 4 + 4 + 2 = 10 blocks.
		assertEquals(10 * 512, raw.length);
		// Byte 156 of the first header is the ustar type flag, where '5' marks a directory, and
		// offset 257 holds the ustar magic.
		assertEquals('5', raw[156]);
		assertEquals("ustar\0", new String(raw, 257, 6, "ISO-8859-1"));

		TarInputStream in = new TarInputStream(new FileInputStream(file), new Utf8Codec());
		TarFileSource source = new TarFileSource(file);
		TarEntry entry = in.getNextEntry();
		assertEquals("dir/", entry.getName());
		assertTrue(entry.isDirectory());
		assertEquals(1000000000000L, entry.getModifiedDate().getTime());

		entry = in.getNextEntry();
		assertEquals("dir/größe.txt", entry.getName());
		assertFalse(entry.isDirectory());
		assertEquals(1300, entry.getSize());
		// Its data follows the folder's header and its own, at 2 × 512 = 1024.
		assertEquals(1024, entry.getOffset());
		// Times are kept in whole seconds, so the 999 milliseconds are lost.
		assertEquals(1234567890000L, entry.getModifiedDate().getTime());
		assertArrayEquals(data, read(source, entry));

		entry = in.getNextEntry();
		assertEquals("empty.txt", entry.getName());
		assertEquals(0, read(source, entry).length);

		entry = in.getNextEntry();
		assertEquals(longName, entry.getName());
		assertArrayEquals(new byte[] { 'x' }, read(source, entry));
		// The two end blocks make getNextEntry return null.
		assertNull(in.getNextEntry());
		in.close();
		source.close();

		// the name is decoded with the codec given
		in = new TarInputStream(new FileInputStream(file), new CharByteCodec());
		in.getNextEntry();
		// CharByteCodec maps each byte to one char, so the UTF-8 name comes back as its bytes read
		// as ISO-8859-1.
		assertEquals(new String("dir/größe.txt".getBytes("UTF-8"), "ISO-8859-1"), in.getNextEntry().getName());
		in.close();
	}

	@Test
	void endOfFileEndsAndBadHeadersSizesAndNamesThrow() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		TarWriter tar = new TarWriter(bytes, new Utf8Codec());
		add(tar, "a.txt", 0, new byte[] { 1 });
		// The writer is not closed, so no end blocks are written, and reading must still stop with
		// null at the end of input.
		byte[] archive = bytes.toByteArray();

		TarInputStream in = new TarInputStream(new ByteArrayInputStream(archive), new Utf8Codec());
		assertEquals("a.txt", in.getNextEntry().getName());
		assertNull(in.getNextEntry());

		// A stream built after this change reads the altered first header byte, and it must throw
		// rather than return an entry.
		archive[0] = 'b';
		assertThrows(TarException.class, () -> new TarInputStream(new ByteArrayInputStream(archive), new Utf8Codec()).getNextEntry());

		TarEntry entry = new TarEntry("b.txt");
		entry.setSize(2);
		tar.putNextEntry(entry);
		tar.write(new byte[1], 0, 1);
		// Writing one of the two declared bytes makes closeEntry throw.
		assertThrows(TarException.class, tar::closeEntry);

		// more than 100 bytes with no '/' to split at
		assertThrows(TarException.class, () -> tar.putNextEntry(new TarEntry(new String(new char[101]).replace('\0', 'n'))));
	}
}
