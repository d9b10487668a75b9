/*
 * Converts between Java strings and single-byte code page 437 data, one char per byte in each
 * direction. encode maps each char of the string through charToCp437, and decode hands the whole
 * array to decodeRange, which maps each byte through cp437ToChar. The two private lookups are
 * chains of equality tests that mirror each other: values 0 to 127 pass through unchanged, and the
 * other 128 byte values pair one-to-one with 128 fixed characters, so decoding an encoded string
 * gives the same string back. No state is kept between calls, so one instance can serve any number
 * of conversions. Null input gives null output, and a char with no byte makes encode throw
 * Utf8Exception.
 */
package net.zenderen.charset;

/**
 * Holds no fields, so its result depends only on the arguments of each call.
 */
public class Cp437Codec extends TextCodec {

	/**
	 * Produces exactly one byte per UTF-16 char, so the result length always equals str.length();
	 * an empty string gives an empty array.
	 */
	public byte[] encode(String str) throws Utf8Exception {

		// Null passes through as null rather than as an exception, which matches decodeRange's
		// handling of a null array.
		if (str == null) {
			return null;
		}

		// Sized up front from the char count, because the mapping never expands or drops a char.
		byte[] b = new byte[str.length()];

		for (int i = 0; i < str.length(); i++) {
			// charToCp437 returns 0 to 255, and the narrowing cast stores values above 127 as
			// negative bytes, for example 255 becomes -1. cp437ToChar undoes this with its 0xff
			// mask. A supplementary character arrives here as two surrogate chars, and since
			// neither half is in the table, encode throws on the first of them. The first
			// unmappable char aborts the whole call, and no partial array is returned.
			b[i] = (byte) charToCp437(str.charAt(i));
		}

		return b;
	}

	/**
	 * Decodes the whole array, so the result has b.length chars. A null array gives null, as in
	 * decodeRange.
	 */
	public String decode(byte b[]) throws Utf8Exception {
		// The ternary avoids reading b.length on a null array, which would throw
		// NullPointerException before decodeRange could return null.
		return decodeRange(b, 0, b == null ? 0 : b.length);
	}

	/**
	 * Decodes len bytes starting at b[off] into a string of exactly len chars. The range is not
	 * checked up front. A negative len fails when the char array is allocated, and a range past
	 * the end of b fails on the first out-of-bounds read. For example, off 2 and len 3 on a 4-byte
	 * array reads b[2] and b[3], then throws when it reaches b[4].
	 */
	public String decodeRange(byte[] b, int off, int len) throws Utf8Exception {

		if (b == null) {
			return null;
		}

		// One char per byte, so the output length is fixed before the loop and needs no trimming.
		char[] s = new char[len];

		for (int i = 0; i < len; i++) {
			// Each byte is looked up independently, so the result for any position never depends
			// on its neighbours. This is why a range can start at any offset without needing
			// resynchronisation.
			s[i] = (char) cp437ToChar(b[i + off]);
		}

		// The String constructor copies the char array, so the local buffer is not shared with the
		// caller.
		return new String(s);
	}


	// Maps a Unicode character to its code page 437 byte value.
	private int charToCp437(int c) throws Utf8Exception {

		// Chars 0 to 127 map to the same byte value. The tests run in order, so a char's cost is
		// its position in the chain: char 65 takes 66 comparisons, and char 160, the last entry,
		// takes 256.
		if (c == 0)
			return 0;
		if (c == 1)
			return 1;
		if (c == 2)
			return 2;
		if (c == 3)
			return 3;
		if (c == 4)
			return 4;
		if (c == 5)
			return 5;
		if (c == 6)
			return 6;
		if (c == 7)
			return 7;
		if (c == 8)
			return 8;
		if (c == 9)
			return 9;
		if (c == 10)
			return 10;
		if (c == 11)
			return 11;
		if (c == 12)
			return 12;
		if (c == 13)
			return 13;
		if (c == 14)
			return 14;
		if (c == 15)
			return 15;
		if (c == 16)
			return 16;
		if (c == 17)
			return 17;
		if (c == 18)
			return 18;
		if (c == 19)
			return 19;
		if (c == 20)
			return 20;
		if (c == 21)
			return 21;
		if (c == 22)
			return 22;
		if (c == 23)
			return 23;
		if (c == 24)
			return 24;
		if (c == 25)
			return 25;
		if (c == 26)
			return 26;
		if (c == 27)
			return 27;
		if (c == 28)
			return 28;
		if (c == 29)
			return 29;
		if (c == 30)
			return 30;
		if (c == 31)
			return 31;
		if (c == 32)
			return 32;
		if (c == 33)
			return 33;
		if (c == 34)
			return 34;
		if (c == 35)
			return 35;
		if (c == 36)
			return 36;
		if (c == 37)
			return 37;
		if (c == 38)
			return 38;
		if (c == 39)
			return 39;
		if (c == 40)
			return 40;
		if (c == 41)
			return 41;
		if (c == 42)
			return 42;
		if (c == 43)
			return 43;
		if (c == 44)
			return 44;
		if (c == 45)
			return 45;
		if (c == 46)
			return 46;
		if (c == 47)
			return 47;
		if (c == 48)
			return 48;
		if (c == 49)
			return 49;
		if (c == 50)
			return 50;
		if (c == 51)
			return 51;
		if (c == 52)
			return 52;
		if (c == 53)
			return 53;
		if (c == 54)
			return 54;
		if (c == 55)
			return 55;
		if (c == 56)
			return 56;
		if (c == 57)
			return 57;
		if (c == 58)
			return 58;
		if (c == 59)
			return 59;
		if (c == 60)
			return 60;
		if (c == 61)
			return 61;
		if (c == 62)
			return 62;
		if (c == 63)
			return 63;
		if (c == 64)
			return 64;
		if (c == 65)
			return 65;
		if (c == 66)
			return 66;
		if (c == 67)
			return 67;
		if (c == 68)
			return 68;
		if (c == 69)
			return 69;
		if (c == 70)
			return 70;
		if (c == 71)
			return 71;
		if (c == 72)
			return 72;
		if (c == 73)
			return 73;
		if (c == 74)
			return 74;
		if (c == 75)
			return 75;
		if (c == 76)
			return 76;
		if (c == 77)
			return 77;
		if (c == 78)
			return 78;
		if (c == 79)
			return 79;
		if (c == 80)
			return 80;
		if (c == 81)
			return 81;
		if (c == 82)
			return 82;
		if (c == 83)
			return 83;
		if (c == 84)
			return 84;
		if (c == 85)
			return 85;
		if (c == 86)
			return 86;
		if (c == 87)
			return 87;
		if (c == 88)
			return 88;
		if (c == 89)
			return 89;
		if (c == 90)
			return 90;
		if (c == 91)
			return 91;
		if (c == 92)
			return 92;
		if (c == 93)
			return 93;
		if (c == 94)
			return 94;
		if (c == 95)
			return 95;
		if (c == 96)
			return 96;
		if (c == 97)
			return 97;
		if (c == 98)
			return 98;
		if (c == 99)
			return 99;
		if (c == 100)
			return 100;
		if (c == 101)
			return 101;
		if (c == 102)
			return 102;
		if (c == 103)
			return 103;
		if (c == 104)
			return 104;
		if (c == 105)
			return 105;
		if (c == 106)
			return 106;
		if (c == 107)
			return 107;
		if (c == 108)
			return 108;
		if (c == 109)
			return 109;
		if (c == 110)
			return 110;
		if (c == 111)
			return 111;
		if (c == 112)
			return 112;
		if (c == 113)
			return 113;
		if (c == 114)
			return 114;
		if (c == 115)
			return 115;
		if (c == 116)
			return 116;
		if (c == 117)
			return 117;
		if (c == 118)
			return 118;
		if (c == 119)
			return 119;
		if (c == 120)
			return 120;
		if (c == 121)
			return 121;
		if (c == 122)
			return 122;
		if (c == 123)
			return 123;
		if (c == 124)
			return 124;
		if (c == 125)
			return 125;
		if (c == 126)
			return 126;
		if (c == 127)
			return 127;
		// From here on, each accepted char maps to a byte from 128 to 255, listed in byte order
		// rather than char order. For example, char 199 gives 128, and cp437ToChar maps byte 128
		// back to 0x00c7, which is 199.
		if (c == 199)
			return 128;
		if (c == 252)
			return 129;
		if (c == 233)
			return 130;
		if (c == 226)
			return 131;
		if (c == 228)
			return 132;
		if (c == 224)
			return 133;
		if (c == 229)
			return 134;
		if (c == 231)
			return 135;
		if (c == 234)
			return 136;
		if (c == 235)
			return 137;
		if (c == 232)
			return 138;
		if (c == 239)
			return 139;
		if (c == 238)
			return 140;
		if (c == 236)
			return 141;
		if (c == 196)
			return 142;
		if (c == 197)
			return 143;
		if (c == 201)
			return 144;
		if (c == 230)
			return 145;
		if (c == 198)
			return 146;
		if (c == 244)
			return 147;
		if (c == 246)
			return 148;
		if (c == 242)
			return 149;
		if (c == 251)
			return 150;
		if (c == 249)
			return 151;
		if (c == 255)
			return 152;
		if (c == 214)
			return 153;
		if (c == 220)
			return 154;
		if (c == 248)
			return 155;
		if (c == 163)
			return 156;
		if (c == 216)
			return 157;
		if (c == 215)
			return 158;
		// Accepted chars are not limited to one byte in Unicode: 402 maps to 159, and later
		// entries such as 9617 map to 176. A plain cast from char to byte would not produce these
		// results, so the lookup chain is required.
		if (c == 402)
			return 159;
		if (c == 225)
			return 160;
		if (c == 237)
			return 161;
		if (c == 243)
			return 162;
		if (c == 250)
			return 163;
		if (c == 241)
			return 164;
		if (c == 209)
			return 165;
		if (c == 170)
			return 166;
		if (c == 186)
			return 167;
		if (c == 191)
			return 168;
		if (c == 174)
			return 169;
		if (c == 172)
			return 170;
		if (c == 189)
			return 171;
		if (c == 188)
			return 172;
		if (c == 161)
			return 173;
		if (c == 171)
			return 174;
		if (c == 187)
			return 175;
		// Entries whose values are above 9000 pair with cp437ToChar's 0x25xx results; for example,
		// 9617 is 0x2591, which byte 0xb0 decodes to.
		if (c == 9617)
			return 176;
		if (c == 9618)
			return 177;
		if (c == 9619)
			return 178;
		if (c == 9474)
			return 179;
		if (c == 9508)
			return 180;
		if (c == 193)
			return 181;
		if (c == 194)
			return 182;
		if (c == 192)
			return 183;
		if (c == 169)
			return 184;
		if (c == 9571)
			return 185;
		if (c == 9553)
			return 186;
		if (c == 9559)
			return 187;
		if (c == 9565)
			return 188;
		if (c == 162)
			return 189;
		if (c == 165)
			return 190;
		if (c == 9488)
			return 191;
		if (c == 9492)
			return 192;
		if (c == 9524)
			return 193;
		if (c == 9516)
			return 194;
		if (c == 9500)
			return 195;
		if (c == 9472)
			return 196;
		if (c == 9532)
			return 197;
		if (c == 227)
			return 198;
		if (c == 195)
			return 199;
		if (c == 9562)
			return 200;
		if (c == 9556)
			return 201;
		if (c == 9577)
			return 202;
		if (c == 9574)
			return 203;
		if (c == 9568)
			return 204;
		if (c == 9552)
			return 205;
		if (c == 9580)
			return 206;
		if (c == 164)
			return 207;
		if (c == 240)
			return 208;
		if (c == 208)
			return 209;
		if (c == 202)
			return 210;
		if (c == 203)
			return 211;
		if (c == 200)
			return 212;
		if (c == 305)
			return 213;
		if (c == 205)
			return 214;
		if (c == 206)
			return 215;
		if (c == 207)
			return 216;
		if (c == 9496)
			return 217;
		if (c == 9484)
			return 218;
		if (c == 9608)
			return 219;
		if (c == 9604)
			return 220;
		if (c == 166)
			return 221;
		if (c == 204)
			return 222;
		if (c == 9600)
			return 223;
		if (c == 211)
			return 224;
		if (c == 223)
			return 225;
		if (c == 212)
			return 226;
		if (c == 210)
			return 227;
		if (c == 245)
			return 228;
		if (c == 213)
			return 229;
		if (c == 181)
			return 230;
		if (c == 254)
			return 231;
		if (c == 222)
			return 232;
		if (c == 218)
			return 233;
		if (c == 219)
			return 234;
		if (c == 217)
			return 235;
		if (c == 253)
			return 236;
		if (c == 221)
			return 237;
		if (c == 175)
			return 238;
		if (c == 180)
			return 239;
		if (c == 173)
			return 240;
		if (c == 177)
			return 241;
		if (c == 8215)
			return 242;
		if (c == 190)
			return 243;
		if (c == 182)
			return 244;
		if (c == 167)
			return 245;
		if (c == 247)
			return 246;
		if (c == 184)
			return 247;
		if (c == 176)
			return 248;
		if (c == 168)
			return 249;
		if (c == 183)
			return 250;
		if (c == 185)
			return 251;
		if (c == 179)
			return 252;
		if (c == 178)
			return 253;
		if (c == 9632)
			return 254;
		// This is the final accepted value, which makes 256 in total: 128 identity entries and 128
		// listed ones, each with a distinct byte. Any other char falls through to the exception.
		if (c == 160)
			return 255;


  		// The message shows the rejected char itself by casting the int back to char, for example
  		// "bad character : " followed by that char.
  		throw new Utf8Exception("bad character : " + (char) c);
	}

	// Maps a code page 437 byte to its Unicode character.
	private int cp437ToChar(byte b) throws Utf8Exception {

		// The mask turns the signed byte range -128 to 127 into 0 to 255. For example, byte -128
		// becomes 128 and decodes to 0x00c7, and byte -1 becomes 255 and decodes to 0x00a0.
		// Without the mask, negative bytes would match none of the tests below.
		int c = b & 0xff;

		// Bytes 0x00 to 0x7f decode to the same value, which mirrors the identity half of
		// charToCp437.
		if (c == 0x0000)
			return 0x0000;
		if (c == 0x0001)
			return 0x0001;
		if (c == 0x0002)
			return 0x0002;
		if (c == 0x0003)
			return 0x0003;
		if (c == 0x0004)
			return 0x0004;
		if (c == 0x0005)
			return 0x0005;
		if (c == 0x0006)
			return 0x0006;
		if (c == 0x0007)
			return 0x0007;
		if (c == 0x0008)
			return 0x0008;
		if (c == 0x0009)
			return 0x0009;
		if (c == 0x000a)
			return 0x000a;
		if (c == 0x000b)
			return 0x000b;
		if (c == 0x000c)
			return 0x000c;
		if (c == 0x000d)
			return 0x000d;
		if (c == 0x000e)
			return 0x000e;
		if (c == 0x000f)
			return 0x000f;
		if (c == 0x0010)
			return 0x0010;
		if (c == 0x0011)
			return 0x0011;
		if (c == 0x0012)
			return 0x0012;
		if (c == 0x0013)
			return 0x0013;
		if (c == 0x0014)
			return 0x0014;
		if (c == 0x0015)
			return 0x0015;
		if (c == 0x0016)
			return 0x0016;
		if (c == 0x0017)
			return 0x0017;
		if (c == 0x0018)
			return 0x0018;
		if (c == 0x0019)
			return 0x0019;
		if (c == 0x001a)
			return 0x001a;
		if (c == 0x001b)
			return 0x001b;
		if (c == 0x001c)
			return 0x001c;
		if (c == 0x001d)
			return 0x001d;
		if (c == 0x001e)
			return 0x001e;
		if (c == 0x001f)
			return 0x001f;
		if (c == 0x0020)
			return 0x0020;
		if (c == 0x0021)
			return 0x0021;
		if (c == 0x0022)
			return 0x0022;
		if (c == 0x0023)
			return 0x0023;
		if (c == 0x0024)
			return 0x0024;
		if (c == 0x0025)
			return 0x0025;
		if (c == 0x0026)
			return 0x0026;
		if (c == 0x0027)
			return 0x0027;
		if (c == 0x0028)
			return 0x0028;
		if (c == 0x0029)
			return 0x0029;
		if (c == 0x002a)
			return 0x002a;
		if (c == 0x002b)
			return 0x002b;
		if (c == 0x002c)
			return 0x002c;
		if (c == 0x002d)
			return 0x002d;
		if (c == 0x002e)
			return 0x002e;
		if (c == 0x002f)
			return 0x002f;
		if (c == 0x0030)
			return 0x0030;
		if (c == 0x0031)
			return 0x0031;
		if (c == 0x0032)
			return 0x0032;
		if (c == 0x0033)
			return 0x0033;
		if (c == 0x0034)
			return 0x0034;
		if (c == 0x0035)
			return 0x0035;
		if (c == 0x0036)
			return 0x0036;
		if (c == 0x0037)
			return 0x0037;
		if (c == 0x0038)
			return 0x0038;
		if (c == 0x0039)
			return 0x0039;
		if (c == 0x003a)
			return 0x003a;
		if (c == 0x003b)
			return 0x003b;
		if (c == 0x003c)
			return 0x003c;
		if (c == 0x003d)
			return 0x003d;
		if (c == 0x003e)
			return 0x003e;
		if (c == 0x003f)
			return 0x003f;
		if (c == 0x0040)
			return 0x0040;
		if (c == 0x0041)
			return 0x0041;
		if (c == 0x0042)
			return 0x0042;
		if (c == 0x0043)
			return 0x0043;
		if (c == 0x0044)
			return 0x0044;
		if (c == 0x0045)
			return 0x0045;
		if (c == 0x0046)
			return 0x0046;
		if (c == 0x0047)
			return 0x0047;
		if (c == 0x0048)
			return 0x0048;
		if (c == 0x0049)
			return 0x0049;
		if (c == 0x004a)
			return 0x004a;
		if (c == 0x004b)
			return 0x004b;
		if (c == 0x004c)
			return 0x004c;
		if (c == 0x004d)
			return 0x004d;
		if (c == 0x004e)
			return 0x004e;
		if (c == 0x004f)
			return 0x004f;
		if (c == 0x0050)
			return 0x0050;
		if (c == 0x0051)
			return 0x0051;
		if (c == 0x0052)
			return 0x0052;
		if (c == 0x0053)
			return 0x0053;
		if (c == 0x0054)
			return 0x0054;
		if (c == 0x0055)
			return 0x0055;
		if (c == 0x0056)
			return 0x0056;
		if (c == 0x0057)
			return 0x0057;
		if (c == 0x0058)
			return 0x0058;
		if (c == 0x0059)
			return 0x0059;
		if (c == 0x005a)
			return 0x005a;
		if (c == 0x005b)
			return 0x005b;
		if (c == 0x005c)
			return 0x005c;
		if (c == 0x005d)
			return 0x005d;
		if (c == 0x005e)
			return 0x005e;
		if (c == 0x005f)
			return 0x005f;
		if (c == 0x0060)
			return 0x0060;
		if (c == 0x0061)
			return 0x0061;
		if (c == 0x0062)
			return 0x0062;
		if (c == 0x0063)
			return 0x0063;
		if (c == 0x0064)
			return 0x0064;
		if (c == 0x0065)
			return 0x0065;
		if (c == 0x0066)
			return 0x0066;
		if (c == 0x0067)
			return 0x0067;
		if (c == 0x0068)
			return 0x0068;
		if (c == 0x0069)
			return 0x0069;
		if (c == 0x006a)
			return 0x006a;
		if (c == 0x006b)
			return 0x006b;
		if (c == 0x006c)
			return 0x006c;
		if (c == 0x006d)
			return 0x006d;
		if (c == 0x006e)
			return 0x006e;
		if (c == 0x006f)
			return 0x006f;
		if (c == 0x0070)
			return 0x0070;
		if (c == 0x0071)
			return 0x0071;
		if (c == 0x0072)
			return 0x0072;
		if (c == 0x0073)
			return 0x0073;
		if (c == 0x0074)
			return 0x0074;
		if (c == 0x0075)
			return 0x0075;
		if (c == 0x0076)
			return 0x0076;
		if (c == 0x0077)
			return 0x0077;
		if (c == 0x0078)
			return 0x0078;
		if (c == 0x0079)
			return 0x0079;
		if (c == 0x007a)
			return 0x007a;
		if (c == 0x007b)
			return 0x007b;
		if (c == 0x007c)
			return 0x007c;
		if (c == 0x007d)
			return 0x007d;
		if (c == 0x007e)
			return 0x007e;
		if (c == 0x007f)
			return 0x007f;
		// Bytes 0x80 to 0xff each decode to the char that charToCp437 maps to that byte. Checked
		// entry by entry, the two chains are inverses, so decode(encode(s)) returns s for every
		// string that encode accepts.
		if (c == 0x0080)
			return 0x00c7;
		if (c == 0x0081)
			return 0x00fc;
		if (c == 0x0082)
			return 0x00e9;
		if (c == 0x0083)
			return 0x00e2;
		if (c == 0x0084)
			return 0x00e4;
		if (c == 0x0085)
			return 0x00e0;
		if (c == 0x0086)
			return 0x00e5;
		if (c == 0x0087)
			return 0x00e7;
		if (c == 0x0088)
			return 0x00ea;
		if (c == 0x0089)
			return 0x00eb;
		if (c == 0x008a)
			return 0x00e8;
		if (c == 0x008b)
			return 0x00ef;
		if (c == 0x008c)
			return 0x00ee;
		if (c == 0x008d)
			return 0x00ec;
		if (c == 0x008e)
			return 0x00c4;
		if (c == 0x008f)
			return 0x00c5;
		if (c == 0x0090)
			return 0x00c9;
		if (c == 0x0091)
			return 0x00e6;
		if (c == 0x0092)
			return 0x00c6;
		if (c == 0x0093)
			return 0x00f4;
		if (c == 0x0094)
			return 0x00f6;
		if (c == 0x0095)
			return 0x00f2;
		if (c == 0x0096)
			return 0x00fb;
		if (c == 0x0097)
			return 0x00f9;
		if (c == 0x0098)
			return 0x00ff;
		if (c == 0x0099)
			return 0x00d6;
		if (c == 0x009a)
			return 0x00dc;
		if (c == 0x009b)
			return 0x00f8;
		if (c == 0x009c)
			return 0x00a3;
		if (c == 0x009d)
			return 0x00d8;
		if (c == 0x009e)
			return 0x00d7;
		if (c == 0x009f)
			return 0x0192;
		if (c == 0x00a0)
			return 0x00e1;
		if (c == 0x00a1)
			return 0x00ed;
		if (c == 0x00a2)
			return 0x00f3;
		if (c == 0x00a3)
			return 0x00fa;
		if (c == 0x00a4)
			return 0x00f1;
		if (c == 0x00a5)
			return 0x00d1;
		if (c == 0x00a6)
			return 0x00aa;
		if (c == 0x00a7)
			return 0x00ba;
		if (c == 0x00a8)
			return 0x00bf;
		if (c == 0x00a9)
			return 0x00ae;
		if (c == 0x00aa)
			return 0x00ac;
		if (c == 0x00ab)
			return 0x00bd;
		if (c == 0x00ac)
			return 0x00bc;
		if (c == 0x00ad)
			return 0x00a1;
		if (c == 0x00ae)
			return 0x00ab;
		if (c == 0x00af)
			return 0x00bb;
		if (c == 0x00b0)
			return 0x2591;
		if (c == 0x00b1)
			return 0x2592;
		if (c == 0x00b2)
			return 0x2593;
		if (c == 0x00b3)
			return 0x2502;
		if (c == 0x00b4)
			return 0x2524;
		if (c == 0x00b5)
			return 0x00c1;
		if (c == 0x00b6)
			return 0x00c2;
		if (c == 0x00b7)
			return 0x00c0;
		if (c == 0x00b8)
			return 0x00a9;
		if (c == 0x00b9)
			return 0x2563;
		if (c == 0x00ba)
			return 0x2551;
		if (c == 0x00bb)
			return 0x2557;
		if (c == 0x00bc)
			return 0x255d;
		if (c == 0x00bd)
			return 0x00a2;
		if (c == 0x00be)
			return 0x00a5;
		if (c == 0x00bf)
			return 0x2510;
		if (c == 0x00c0)
			return 0x2514;
		if (c == 0x00c1)
			return 0x2534;
		if (c == 0x00c2)
			return 0x252c;
		if (c == 0x00c3)
			return 0x251c;
		if (c == 0x00c4)
			return 0x2500;
		if (c == 0x00c5)
			return 0x253c;
		if (c == 0x00c6)
			return 0x00e3;
		if (c == 0x00c7)
			return 0x00c3;
		if (c == 0x00c8)
			return 0x255a;
		if (c == 0x00c9)
			return 0x2554;
		if (c == 0x00ca)
			return 0x2569;
		if (c == 0x00cb)
			return 0x2566;
		if (c == 0x00cc)
			return 0x2560;
		if (c == 0x00cd)
			return 0x2550;
		if (c == 0x00ce)
			return 0x256c;
		if (c == 0x00cf)
			return 0x00a4;
		if (c == 0x00d0)
			return 0x00f0;
		if (c == 0x00d1)
			return 0x00d0;
		if (c == 0x00d2)
			return 0x00ca;
		if (c == 0x00d3)
			return 0x00cb;
		if (c == 0x00d4)
			return 0x00c8;
		if (c == 0x00d5)
			return 0x0131;
		if (c == 0x00d6)
			return 0x00cd;
		if (c == 0x00d7)
			return 0x00ce;
		if (c == 0x00d8)
			return 0x00cf;
		if (c == 0x00d9)
			return 0x2518;
		if (c == 0x00da)
			return 0x250c;
		if (c == 0x00db)
			return 0x2588;
		if (c == 0x00dc)
			return 0x2584;
		if (c == 0x00dd)
			return 0x00a6;
		if (c == 0x00de)
			return 0x00cc;
		if (c == 0x00df)
			return 0x2580;
		if (c == 0x00e0)
			return 0x00d3;
		if (c == 0x00e1)
			return 0x00df;
		if (c == 0x00e2)
			return 0x00d4;
		if (c == 0x00e3)
			return 0x00d2;
		if (c == 0x00e4)
			return 0x00f5;
		if (c == 0x00e5)
			return 0x00d5;
		if (c == 0x00e6)
			return 0x00b5;
		if (c == 0x00e7)
			return 0x00fe;
		if (c == 0x00e8)
			return 0x00de;
		if (c == 0x00e9)
			return 0x00da;
		if (c == 0x00ea)
			return 0x00db;
		if (c == 0x00eb)
			return 0x00d9;
		if (c == 0x00ec)
			return 0x00fd;
		if (c == 0x00ed)
			return 0x00dd;
		if (c == 0x00ee)
			return 0x00af;
		if (c == 0x00ef)
			return 0x00b4;
		if (c == 0x00f0)
			return 0x00ad;
		if (c == 0x00f1)
			return 0x00b1;
		if (c == 0x00f2)
			return 0x2017;
		if (c == 0x00f3)
			return 0x00be;
		if (c == 0x00f4)
			return 0x00b6;
		if (c == 0x00f5)
			return 0x00a7;
		if (c == 0x00f6)
			return 0x00f7;
		if (c == 0x00f7)
			return 0x00b8;
		if (c == 0x00f8)
			return 0x00b0;
		if (c == 0x00f9)
			return 0x00a8;
		if (c == 0x00fa)
			return 0x00b7;
		if (c == 0x00fb)
			return 0x00b9;
		if (c == 0x00fc)
			return 0x00b3;
		if (c == 0x00fd)
			return 0x00b2;
		// Byte 0xfe decodes to 0x25a0, which is 9632, the value charToCp437 maps to 254.
		if (c == 0x00fe)
			return 0x25a0;
		// The last byte value, 0xff, decodes to 0x00a0, which is 160, the final entry in
		// charToCp437, so the round trip holds at the top of the range.
		if (c == 0x00ff)
			return 0x00a0;
		
		throw new
		
    	Utf8Exception("bad byte : " + c + " : " + Integer.toHexString(c));
    }
}
