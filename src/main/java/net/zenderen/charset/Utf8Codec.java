/*
 * Encodes and decodes UTF-8 for characters up to U+FFFF, using one-, two- and three-byte forms.
 * Decoding makes two passes over the range: the first validates the bytes and counts the
 * characters so that the output array can be sized exactly, and the second fills that array.
 */
package net.zenderen.charset;

public class Utf8Codec extends TextCodec {

  public Utf8Codec() {
  }

  public byte[] encode(String text) throws Utf8Exception {
    return encodeUtf8(text);
  }

  public String decode(byte b[]) throws Utf8Exception {
    return decodeUtf8(b, 0, b.length);
  }

  public String decodeRange(byte b[], int offset, int length) throws Utf8Exception {
    return decodeUtf8(b, offset, length);
  }

  /**
   * An empty range passes both loops untouched and yields an empty string.
   */
  private static String decodeUtf8(byte b[], int start, int length) throws Utf8Exception {
    char out[];
    int pos = 0;
    int bpos = start;
    int stop = bpos + length;

    // first pass: validate the sequences and count the characters
    while (bpos < stop) {
      int c = b[bpos++] & 0xff;
      // c >> 4 is the high nibble, 0 to 15: 0 to 7 are single bytes, 12 and 13 start two-byte
      // sequences and 14 starts three-byte ones, while 8 to 11 (continuation bytes in lead
      // position) and 15 are refused.
      switch (c >> 4) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
          pos++;
          break;
        case 12:
        case 13:
          // Only the top two bits of each continuation byte are checked to be 10.
          if (bpos >= stop || (b[bpos++] & 0xc0) != 0x80) {
            throw new Utf8Exception("illegal utf-8 character code");
          }
          pos++;
          break;
        case 14:
          if (bpos >= stop || (b[bpos++] & 0xc0) != 0x80) {
            throw new Utf8Exception("utf-8 error");
          }
          if (bpos >= stop || (b[bpos++] & 0xc0) != 0x80) {
            throw new Utf8Exception("utf-8 error");
          }
          pos++;
          break;
        default:
          throw new Utf8Exception("illegal utf-8 character code 10xxxxxx, 1111xxxx");
      }
    }

    // A sequence whose continuation bytes would run past stop is refused above, before the byte
    // past stop (or past the array end) is read, so bpos ends at stop here.
    if (bpos != stop) {
      throw new Utf8Exception("illegal utf-8 character code");
    }

    out = new char[pos];
    pos = 0;

    // second pass: decode into the character array
    while (start < stop) {
      int c = b[start++] & 0xff;
      switch (c >> 4) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
          out[pos++] = (char)c;
          break;
        case 12:
        case 13:
          // For example, C3 A9 gives (0xC3 & 0x1f) << 6 = 192, and adding 0xA9 & 0x3f = 41 gives
          // 233, which is U+00E9.
          c = (c & 0x1f) << 6;
          c |= b[start++] & 0x3f;
          out[pos++] = (char)c;
          break;
        case 14:
          c = (c & 0x0f) << 12;
          c |= (b[start++] & 0x3f) << 6;
          c |= b[start++] & 0x3f;
          out[pos++] = (char)c;
          break;
        default:
          throw new Utf8Exception("illegal utf-8 character code");
      }
    }
    return new String(out, 0, pos);
  }

  private static byte[] encodeUtf8(String text) {
    int length = 0;
    // Each char is encoded on its own, so a surrogate pair becomes two three-byte sequences.
    char characters[] = text.toCharArray();
    int chars = characters.length;

    // The first pass sizes the array exactly, so the bytes never need trimming.
    for (int i = 0; i < chars; ++i) {
      char c = characters[i];
      if (c <= 0x007F) {
        length++;
      } else if (c <= 0x07FF) {
        length += 2;
      } else {
        length += 3;
      }
    }
    byte b[] = new byte[length];
    int position = 0;
    for (int i = 0; i < chars; ++i) {
      char c = characters[i];
      if (c <= 0x007F) {
        b[position++] = (byte)c;
      } else if (c <= 0x07FF) {
        b[position++] = (byte)(0xc0 | (c >> 6));
        b[position++] = (byte)(0x80 | (c & 0x3f));
      } else {
        // For example, U+20AC encodes as E2 82 AC.
        b[position++] = (byte)(0xe0 | ((c >> 12)));
        b[position++] = (byte)(0x80 | ((c >> 6) & 0x3f));
        b[position++] = (byte)(0x80 | (c & 0x3f));
      }
    }
    return b;
  }
}
