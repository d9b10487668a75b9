/*
 * Converts strings to stored bytes and back, including decoding a slice of an array.
 */
package net.zenderen.charset;

public abstract class TextCodec {

  public abstract byte[] encode(String s) throws Utf8Exception;

  public abstract String decode(byte[] b) throws Utf8Exception;

  public abstract String decodeRange(byte[] b, int offset, int len) throws Utf8Exception;

}
