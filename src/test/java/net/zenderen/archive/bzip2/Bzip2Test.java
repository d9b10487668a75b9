/*
 * Writes the same text as two bzip2 streams back to back, with block sizes 1 and 9 given by the
 * loop's step of 8. Checks the first stream's header, and that the reader returns the text of both
 * streams joined.
 */
package net.zenderen.archive.bzip2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class Bzip2Test {

	@Test
	void roundTripStartsWithSignatureAndReadsJoinedStreams() throws IOException {
		byte[] data = "some text, some more text, some text".getBytes("UTF-8");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int blockSize = 1; blockSize <= 9; blockSize += 8) {
			BZip2OutputStream out = new BZip2OutputStream(bytes, blockSize);
			out.write(data);
			out.close();
		}
		// The header ends with the block-size digit, 1 for the first stream.
		assertEquals("BZh1", new String(bytes.toByteArray(), 0, 4, "ISO-8859-1"));

		InputStream in = new Bzip2InputStream(new ByteArrayInputStream(bytes.toByteArray()));
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read()) {
			read.write(b);
		}
		in.close();
		assertEquals(new String(data, "UTF-8") + new String(data, "UTF-8"), read.toString("UTF-8"));
	}
}
