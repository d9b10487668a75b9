/*
 * Converts between Java strings and byte arrays using one byte per character, where character code
 * n becomes byte value n for n from 0 to 255. encode walks the string, checks each char through
 * checkCharValue and stores it as a byte. decode hands the whole array to decodeRange, which
 * checks each byte through checkByteValue and builds a char array. Both directions throw
 * Utf8Exception for a value outside the mapped range and return null for null input. The class
 * declares no fields, so its calls share no state here. For any string whose chars are all 0..255,
 * decode(encode(s)) gives back s.
 */
package net.zenderen.charset;

/**
 * Maps characters 0..255 one-to-one onto single bytes and back.
 */
public class CharByteCodec extends TextCodec {

	/**
	 * Produces exactly one byte per char, so the result length always equals text.length(). A
	 * string holding any char above 255 fails as a whole with Utf8Exception rather than returning
	 * a partial array. Example: "Aé" gives {65, -23}, since 233 cast to byte is 233 - 256.
	 */
	@Override
	public byte[] encode(String text) throws Utf8Exception {
		// Null passes through as null instead of failing, matching decode and decodeRange. An
		// empty string falls through and yields an empty array.
		if (text == null) return null;
		// Sized from the char count, not code points. A character outside the Basic Multilingual
		// Plane therefore arrives as two surrogate chars, each far above 255, and checkCharValue
		// rejects them.
		byte[] b = new byte[ text.length() ];
		
		for (int i = 0; i < text.length(); ++i) {
			// charAt widens to int, and checkCharValue either returns the same number or throws.
			// The narrowing cast keeps the low eight bits, so 0..127 stay positive and 128..255
			// are stored as -128..-1.
			b[i] = (byte)checkCharValue(text.charAt(i));
		}
		return b;
	}
	
	/**
	 * Decodes the whole array, so the result length equals b.length.
	 */
	@Override
	public String decode(byte[] b) throws Utf8Exception {
		// Checked here before b.length is read, since reading it would otherwise throw
		// NullPointerException.
		if (b == null) return null;
		// decodeRange repeats the null check, so callers may also pass null to it directly.
		return decodeRange(b, 0, b.length);
	}

	/**
	 * Reads len bytes starting at index from and returns a string of exactly len chars.
	 * Precondition: 0 <= from and from + len <= b.length. The loop does no bounds checking of its
	 * own, so an index past the end raises ArrayIndexOutOfBoundsException from the array access,
	 * and a negative len raises NegativeArraySizeException when the buffer is allocated. A len of
	 * zero returns an empty string. Example: b = {72, 105, 33}, from 1, len 2 gives "i!".
	 */
	@Override
	public String decodeRange(byte[] b, int from, int len) throws Utf8Exception {
		if (b == null) return null;
		// One char per byte, so the buffer size needs no further computation.
		char[] c = new char[len];
		for (int i = 0; i < len; ++i) {
			// i + from maps the output position to the source index. checkByteValue turns the
			// signed byte into its unsigned value before the char cast, so byte -23 becomes char
			// 233 and not the sign-extended 0xFFE9.
			c[i] = (char) checkByteValue(b[i + from]);
		}
		return new String(c);
	}

	/**
	 * Returns its argument unchanged when it lies in 0..255 and throws Utf8Exception otherwise,
	 * acting as the range guard for encode. The parameter is an int, so encode's char argument
	 * arrives widened to 0..65535. Comparisons are tried in order, so a value near 255 passes
	 * through up to 256 tests before returning.
	 */
	private int checkCharValue(int c) throws Utf8Exception {
			// Each line both tests and returns the same value. Changing a returned number would
			// silently remap that character in every encoded array.
			if (c == 0) return 0;
			if (c == 1) return 1;
			if (c == 2) return 2;
			if (c == 3) return 3;
			if (c == 4) return 4;
			if (c == 5) return 5;
			if (c == 6) return 6;
			if (c == 7) return 7;
			if (c == 8) return 8;
			if (c == 9) return 9;
		    if (c == 10) return 10;
		    if (c == 11) return 11;
		    if (c == 12) return 12;
		    if (c == 13) return 13;
		    if (c == 14) return 14;
		    if (c == 15) return 15;
		    if (c == 16) return 16;
		    if (c == 17) return 17;
		    if (c == 18) return 18;
		    if (c == 19) return 19;
		    if (c == 20) return 20;
		    if (c == 21) return 21;
		    if (c == 22) return 22;
		    if (c == 23) return 23;
		    if (c == 24) return 24;
		    if (c == 25) return 25;
		    if (c == 26) return 26;
		    if (c == 27) return 27;
		    if (c == 28) return 28;
		    if (c == 29) return 29;
		    if (c == 30) return 30;
		    if (c == 31) return 31;
		    if (c == 32) return 32;
		    if (c == 33) return 33;
		    if (c == 34) return 34;
		    if (c == 35) return 35;
		    if (c == 36) return 36;
		    if (c == 37) return 37;
		    if (c == 38) return 38;
		    if (c == 39) return 39;
		    if (c == 40) return 40;
		    if (c == 41) return 41;
		    if (c == 42) return 42;
		    if (c == 43) return 43;
		    if (c == 44) return 44;
		    if (c == 45) return 45;
		    if (c == 46) return 46;
		    if (c == 47) return 47;
		    if (c == 48) return 48;
		    if (c == 49) return 49;
		    if (c == 50) return 50;
		    if (c == 51) return 51;
		    if (c == 52) return 52;
		    if (c == 53) return 53;
		    if (c == 54) return 54;
		    if (c == 55) return 55;
		    if (c == 56) return 56;
		    if (c == 57) return 57;
		    if (c == 58) return 58;
		    if (c == 59) return 59;
		    if (c == 60) return 60;
		    if (c == 61) return 61;
		    if (c == 62) return 62;
		    if (c == 63) return 63;
		    if (c == 64) return 64;
		    if (c == 65) return 65;
		    if (c == 66) return 66;
		    if (c == 67) return 67;
		    if (c == 68) return 68;
		    if (c == 69) return 69;
		    if (c == 70) return 70;
		    if (c == 71) return 71;
		    if (c == 72) return 72;
		    if (c == 73) return 73;
		    if (c == 74) return 74;
		    if (c == 75) return 75;
		    if (c == 76) return 76;
		    if (c == 77) return 77;
		    if (c == 78) return 78;
		    if (c == 79) return 79;
		    if (c == 80) return 80;
		    if (c == 81) return 81;
		    if (c == 82) return 82;
		    if (c == 83) return 83;
		    if (c == 84) return 84;
		    if (c == 85) return 85;
		    if (c == 86) return 86;
		    if (c == 87) return 87;
		    if (c == 88) return 88;
		    if (c == 89) return 89;
		    if (c == 90) return 90;
		    if (c == 91) return 91;
		    if (c == 92) return 92;
		    if (c == 93) return 93;
		    if (c == 94) return 94;
		    if (c == 95) return 95;
		    if (c == 96) return 96;
		    if (c == 97) return 97;
		    if (c == 98) return 98;
		    if (c == 99) return 99;
		    if (c == 100) return 100;
		    if (c == 101) return 101;
		    if (c == 102) return 102;
		    if (c == 103) return 103;
		    if (c == 104) return 104;
		    if (c == 105) return 105;
		    if (c == 106) return 106;
		    if (c == 107) return 107;
		    if (c == 108) return 108;
		    if (c == 109) return 109;
		    if (c == 110) return 110;
		    if (c == 111) return 111;
		    if (c == 112) return 112;
		    if (c == 113) return 113;
		    if (c == 114) return 114;
		    if (c == 115) return 115;
		    if (c == 116) return 116;
		    if (c == 117) return 117;
		    if (c == 118) return 118;
		    if (c == 119) return 119;
		    if (c == 120) return 120;
		    if (c == 121) return 121;
		    if (c == 122) return 122;
		    if (c == 123) return 123;
		    if (c == 124) return 124;
		    if (c == 125) return 125;
		    if (c == 126) return 126;
		    if (c == 127) return 127;
		    // Values from here up fit an unsigned byte but not a signed one. Encode's cast stores
		    // them as negative bytes, e.g. 200 becomes -56, and decoding restores them by masking.
		    if (c == 128) return 128;
		    if (c == 129) return 129;
		    if (c == 130) return 130;
		    if (c == 131) return 131;
		    if (c == 132) return 132;
		    if (c == 133) return 133;
		    if (c == 134) return 134;
		    if (c == 135) return 135;
		    if (c == 136) return 136;
		    if (c == 137) return 137;
		    if (c == 138) return 138;
		    if (c == 139) return 139;
		    if (c == 140) return 140;
		    if (c == 141) return 141;
		    if (c == 142) return 142;
		    if (c == 143) return 143;
		    if (c == 144) return 144;
		    if (c == 145) return 145;
		    if (c == 146) return 146;
		    if (c == 147) return 147;
		    if (c == 148) return 148;
		    if (c == 149) return 149;
		    if (c == 150) return 150;
		    if (c == 151) return 151;
		    if (c == 152) return 152;
		    if (c == 153) return 153;
		    if (c == 154) return 154;
		    if (c == 155) return 155;
		    if (c == 156) return 156;
		    if (c == 157) return 157;
		    if (c == 158) return 158;
		    if (c == 159) return 159;
		    if (c == 160) return 160;
		    if (c == 161) return 161;
		    if (c == 162) return 162;
		    if (c == 163) return 163;
		    if (c == 164) return 164;
		    if (c == 165) return 165;
		    if (c == 166) return 166;
		    if (c == 167) return 167;
		    if (c == 168) return 168;
		    if (c == 169) return 169;
		    if (c == 170) return 170;
		    if (c == 171) return 171;
		    if (c == 172) return 172;
		    if (c == 173) return 173;
		    if (c == 174) return 174;
		    if (c == 175) return 175;
		    if (c == 176) return 176;
		    if (c == 177) return 177;
		    if (c == 178) return 178;
		    if (c == 179) return 179;
		    if (c == 180) return 180;
		    if (c == 181) return 181;
		    if (c == 182) return 182;
		    if (c == 183) return 183;
		    if (c == 184) return 184;
		    if (c == 185) return 185;
		    if (c == 186) return 186;
		    if (c == 187) return 187;
		    if (c == 188) return 188;
		    if (c == 189) return 189;
		    if (c == 190) return 190;
		    if (c == 191) return 191;
		    if (c == 192) return 192;
		    if (c == 193) return 193;
		    if (c == 194) return 194;
		    if (c == 195) return 195;
		    if (c == 196) return 196;
		    if (c == 197) return 197;
		    if (c == 198) return 198;
		    if (c == 199) return 199;
		    if (c == 200) return 200;
		    if (c == 201) return 201;
		    if (c == 202) return 202;
		    if (c == 203) return 203;
		    if (c == 204) return 204;
		    if (c == 205) return 205;
		    if (c == 206) return 206;
		    if (c == 207) return 207;
		    if (c == 208) return 208;
		    if (c == 209) return 209;
		    if (c == 210) return 210;
		    if (c == 211) return 211;
		    if (c == 212) return 212;
		    if (c == 213) return 213;
		    if (c == 214) return 214;
		    if (c == 215) return 215;
		    if (c == 216) return 216;
		    if (c == 217) return 217;
		    if (c == 218) return 218;
		    if (c == 219) return 219;
		    if (c == 220) return 220;
		    if (c == 221) return 221;
		    if (c == 222) return 222;
		    if (c == 223) return 223;
		    if (c == 224) return 224;
		    if (c == 225) return 225;
		    if (c == 226) return 226;
		    if (c == 227) return 227;
		    if (c == 228) return 228;
		    if (c == 229) return 229;
		    if (c == 230) return 230;
		    if (c == 231) return 231;
		    if (c == 232) return 232;
		    if (c == 233) return 233;
		    if (c == 234) return 234;
		    if (c == 235) return 235;
		    if (c == 236) return 236;
		    if (c == 237) return 237;
		    if (c == 238) return 238;
		    if (c == 239) return 239;
		    if (c == 240) return 240;
		    if (c == 241) return 241;
		    if (c == 242) return 242;
		    if (c == 243) return 243;
		    if (c == 244) return 244;
		    if (c == 245) return 245;
		    if (c == 246) return 246;
		    if (c == 247) return 247;
		    if (c == 248) return 248;
		    if (c == 249) return 249;
		    if (c == 250) return 250;
		    if (c == 251) return 251;
		    if (c == 252) return 252;
		    if (c == 253) return 253;
		    if (c == 254) return 254;
		    // Last mapped value. Anything above it, such as 256 or 8364, falls through to the
		    // throw.
		    if (c == 255) return 255;
		    
			// The message appends the offending value cast back to char, so it shows the character
			// itself rather than its number.
			throw new Utf8Exception("bad character : " + (char) c);
}
	/**
	 * Counterpart of checkCharValue for decoding: returns the unsigned value of b, in 0..255, for
	 * decodeRange to cast to char.
	 */
	private int checkByteValue(byte b) throws Utf8Exception {
		// Masking with 0xFF drops the sign extension from the byte-to-int widening, so -1 becomes
		// 255 and -128 becomes 128. Without it, every byte from 128 up would arrive negative and
		// match none of the comparisons below.
		int v = b & 0xFF;
		if (v == 0) return 0;
		if (v == 1) return 1;
		if (v == 2) return 2;
		if (v == 3) return 3;
		if (v == 4) return 4;
		if (v == 5) return 5;
		if (v == 6) return 6;
		if (v == 7) return 7;
		if (v == 8) return 8;
		if (v == 9) return 9;
		if (v == 10) return 10;
	    if (v == 11) return 11;
	    if (v == 12) return 12;
	    if (v == 13) return 13;
	    if (v == 14) return 14;
	    if (v == 15) return 15;
	    if (v == 16) return 16;
	    if (v == 17) return 17;
	    if (v == 18) return 18;
	    if (v == 19) return 19;
	    if (v == 20) return 20;
	    if (v == 21) return 21;
	    if (v == 22) return 22;
	    if (v == 23) return 23;
	    if (v == 24) return 24;
	    if (v == 25) return 25;
	    if (v == 26) return 26;
	    if (v == 27) return 27;
	    if (v == 28) return 28;
	    if (v == 29) return 29;
	    if (v == 30) return 30;
	    if (v == 31) return 31;
	    if (v == 32) return 32;
	    if (v == 33) return 33;
	    if (v == 34) return 34;
	    if (v == 35) return 35;
	    if (v == 36) return 36;
	    if (v == 37) return 37;
	    if (v == 38) return 38;
	    if (v == 39) return 39;
	    if (v == 40) return 40;
	    if (v == 41) return 41;
	    if (v == 42) return 42;
	    if (v == 43) return 43;
	    if (v == 44) return 44;
	    if (v == 45) return 45;
	    if (v == 46) return 46;
	    if (v == 47) return 47;
	    if (v == 48) return 48;
	    if (v == 49) return 49;
	    if (v == 50) return 50;
	    if (v == 51) return 51;
	    if (v == 52) return 52;
	    if (v == 53) return 53;
	    if (v == 54) return 54;
	    if (v == 55) return 55;
	    if (v == 56) return 56;
	    if (v == 57) return 57;
	    if (v == 58) return 58;
	    if (v == 59) return 59;
	    if (v == 60) return 60;
	    if (v == 61) return 61;
	    if (v == 62) return 62;
	    if (v == 63) return 63;
	    if (v == 64) return 64;
	    if (v == 65) return 65;
	    if (v == 66) return 66;
	    if (v == 67) return 67;
	    if (v == 68) return 68;
	    if (v == 69) return 69;
	    if (v == 70) return 70;
	    if (v == 71) return 71;
	    if (v == 72) return 72;
	    if (v == 73) return 73;
	    if (v == 74) return 74;
	    if (v == 75) return 75;
	    if (v == 76) return 76;
	    if (v == 77) return 77;
	    if (v == 78) return 78;
	    if (v == 79) return 79;
	    if (v == 80) return 80;
	    if (v == 81) return 81;
	    if (v == 82) return 82;
	    if (v == 83) return 83;
	    if (v == 84) return 84;
	    if (v == 85) return 85;
	    if (v == 86) return 86;
	    if (v == 87) return 87;
	    if (v == 88) return 88;
	    if (v == 89) return 89;
	    if (v == 90) return 90;
	    if (v == 91) return 91;
	    if (v == 92) return 92;
	    if (v == 93) return 93;
	    if (v == 94) return 94;
	    if (v == 95) return 95;
	    if (v == 96) return 96;
	    if (v == 97) return 97;
	    if (v == 98) return 98;
	    if (v == 99) return 99;
	    if (v == 100) return 100;
	    if (v == 101) return 101;
	    if (v == 102) return 102;
	    if (v == 103) return 103;
	    if (v == 104) return 104;
	    if (v == 105) return 105;
	    if (v == 106) return 106;
	    if (v == 107) return 107;
	    if (v == 108) return 108;
	    if (v == 109) return 109;
	    if (v == 110) return 110;
	    if (v == 111) return 111;
	    if (v == 112) return 112;
	    if (v == 113) return 113;
	    if (v == 114) return 114;
	    if (v == 115) return 115;
	    if (v == 116) return 116;
	    if (v == 117) return 117;
	    if (v == 118) return 118;
	    if (v == 119) return 119;
	    if (v == 120) return 120;
	    if (v == 121) return 121;
	    if (v == 122) return 122;
	    if (v == 123) return 123;
	    if (v == 124) return 124;
	    if (v == 125) return 125;
	    if (v == 126) return 126;
	    if (v == 127) return 127;
	    // Masked values 128..255 come from bytes stored as -128..-1, e.g. -56 & 0xFF = 200.
	    if (v == 128) return 128;
	    if (v == 129) return 129;
	    if (v == 130) return 130;
	    if (v == 131) return 131;
	    if (v == 132) return 132;
	    if (v == 133) return 133;
	    if (v == 134) return 134;
	    if (v == 135) return 135;
	    if (v == 136) return 136;
	    if (v == 137) return 137;
	    if (v == 138) return 138;
	    if (v == 139) return 139;
	    if (v == 140) return 140;
	    if (v == 141) return 141;
	    if (v == 142) return 142;
	    if (v == 143) return 143;
	    if (v == 144) return 144;
	    if (v == 145) return 145;
	    if (v == 146) return 146;
	    if (v == 147) return 147;
	    if (v == 148) return 148;
	    if (v == 149) return 149;
	    if (v == 150) return 150;
	    if (v == 151) return 151;
	    if (v == 152) return 152;
	    if (v == 153) return 153;
	    if (v == 154) return 154;
	    if (v == 155) return 155;
	    if (v == 156) return 156;
	    if (v == 157) return 157;
	    if (v == 158) return 158;
	    if (v == 159) return 159;
	    if (v == 160) return 160;
	    if (v == 161) return 161;
	    if (v == 162) return 162;
	    if (v == 163) return 163;
	    if (v == 164) return 164;
	    if (v == 165) return 165;
	    if (v == 166) return 166;
	    if (v == 167) return 167;
	    if (v == 168) return 168;
	    if (v == 169) return 169;
	    if (v == 170) return 170;
	    if (v == 171) return 171;
	    if (v == 172) return 172;
	    if (v == 173) return 173;
	    if (v == 174) return 174;
	    if (v == 175) return 175;
	    if (v == 176) return 176;
	    if (v == 177) return 177;
	    if (v == 178) return 178;
	    if (v == 179) return 179;
	    if (v == 180) return 180;
	    if (v == 181) return 181;
	    if (v == 182) return 182;
	    if (v == 183) return 183;
	    if (v == 184) return 184;
	    if (v == 185) return 185;
	    if (v == 186) return 186;
	    if (v == 187) return 187;
	    if (v == 188) return 188;
	    if (v == 189) return 189;
	    if (v == 190) return 190;
	    if (v == 191) return 191;
	    if (v == 192) return 192;
	    if (v == 193) return 193;
	    if (v == 194) return 194;
	    if (v == 195) return 195;
	    if (v == 196) return 196;
	    if (v == 197) return 197;
	    if (v == 198) return 198;
	    if (v == 199) return 199;
	    if (v == 200) return 200;
	    if (v == 201) return 201;
	    if (v == 202) return 202;
	    if (v == 203) return 203;
	    if (v == 204) return 204;
	    if (v == 205) return 205;
	    if (v == 206) return 206;
	    if (v == 207) return 207;
	    if (v == 208) return 208;
	    if (v == 209) return 209;
	    if (v == 210) return 210;
	    if (v == 211) return 211;
	    if (v == 212) return 212;
	    if (v == 213) return 213;
	    if (v == 214) return 214;
	    if (v == 215) return 215;
	    if (v == 216) return 216;
	    if (v == 217) return 217;
	    if (v == 218) return 218;
	    if (v == 219) return 219;
	    if (v == 220) return 220;
	    if (v == 221) return 221;
	    if (v == 222) return 222;
	    if (v == 223) return 223;
	    if (v == 224) return 224;
	    if (v == 225) return 225;
	    if (v == 226) return 226;
	    if (v == 227) return 227;
	    if (v == 228) return 228;
	    if (v == 229) return 229;
	    if (v == 230) return 230;
	    if (v == 231) return 231;
	    if (v == 232) return 232;
	    if (v == 233) return 233;
	    if (v == 234) return 234;
	    if (v == 235) return 235;
	    if (v == 236) return 236;
	    if (v == 237) return 237;
	    if (v == 238) return 238;
	    if (v == 239) return 239;
	    if (v == 240) return 240;
	    if (v == 241) return 241;
	    if (v == 242) return 242;
	    if (v == 243) return 243;
	    if (v == 244) return 244;
	    if (v == 245) return 245;
	    if (v == 246) return 246;
	    if (v == 247) return 247;
	    if (v == 248) return 248;
	    if (v == 249) return 249;
	    if (v == 250) return 250;
	    if (v == 251) return 251;
	    if (v == 252) return 252;
	    if (v == 253) return 253;
	    if (v == 254) return 254;
	    if (v == 255) return 255;

		// The message gives the value in decimal and then in lowercase hexadecimal from
		// Integer.toHexString.
		throw new Utf8Exception("bad byte : " + v + " : " + Integer.toHexString(v));
	}
}
