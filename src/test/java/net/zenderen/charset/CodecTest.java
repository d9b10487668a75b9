package net.zenderen.charset;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CodecTest {

	private static byte[] allBytes() {
		byte[] b = new byte[256];
		for (int i = 0; i < 256; i++) b[i] = (byte) i;
		return b;
	}

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
		return b;
	}

	@Test
	void cp437MapsEveryByteBothWays() throws Exception {
		Cp437Codec c = new Cp437Codec();
		String s = c.decode(allBytes());
		assertEquals(256, s.length());
		assertArrayEquals(allBytes(), c.encode(s));
		assertEquals("A\u00e9\u2591\u00a0", c.decode(bytes(0x41, 0x82, 0xb0, 0xff)));
		assertArrayEquals(bytes(0x9c, 0xe1), c.encode("\u00a3\u00df"));
		assertEquals("\u00fc\u00e9", c.decodeRange(bytes(0x41, 0x81, 0x82, 0x41), 1, 2));
	}

	@Test
	void cp437RefusesUnmappableChars() {
		Cp437Codec c = new Cp437Codec();
		assertThrows(Utf8Exception.class, () -> c.encode("a\u0080"));
		assertThrows(Utf8Exception.class, () -> c.encode("\u20ac"));
	}

	@Test
	void charByteMapsChars0To255() throws Exception {
		CharByteCodec c = new CharByteCodec();
		String s = c.decode(allBytes());
		for (int i = 0; i < 256; i++) assertEquals(i, s.charAt(i));
		assertArrayEquals(allBytes(), c.encode(s));
		assertEquals("\u00ff", c.decodeRange(bytes(0x41, 0xff), 1, 1));
		assertThrows(Utf8Exception.class, () -> c.encode("ok\u0100"));
	}

	@Test
	void utf8RoundTrip() throws Exception {
		Utf8Codec c = new Utf8Codec();
		byte[] b = bytes(0x61, 0xc3, 0xa9, 0xe2, 0x82, 0xac, 0xdf, 0xbf);
		assertArrayEquals(b, c.encode("a\u00e9\u20ac\u07ff"));
		assertEquals("a\u00e9\u20ac\u07ff", c.decode(b));
		assertEquals("\u20ac", c.decodeRange(b, 3, 3));
		String s = "\uffff\u0800\u0080\u007f\u0000";
		assertEquals(s, c.decode(c.encode(s)));
	}

	@Test
	void utf8RefusesMalformedInput() {
		Utf8Codec c = new Utf8Codec();
		assertThrows(Utf8Exception.class, () -> c.decode(bytes(0x80)));
		assertThrows(Utf8Exception.class, () -> c.decode(bytes(0xf0, 0x9f, 0x98, 0x80)));
		assertThrows(Utf8Exception.class, () -> c.decode(bytes(0xc3, 0x41)));
		assertThrows(Utf8Exception.class, () -> c.decode(bytes(0xe2, 0x82, 0x41)));
		// a sequence cut by the end of the range
		assertThrows(Utf8Exception.class, () -> c.decodeRange(bytes(0xc3, 0xa9), 0, 1));
		// ... and by the end of the array
		assertThrows(Utf8Exception.class, () -> c.decode(bytes(0x61, 0xc3)));
		assertThrows(Utf8Exception.class, () -> c.decode(bytes(0xe2, 0x82)));
	}
}
