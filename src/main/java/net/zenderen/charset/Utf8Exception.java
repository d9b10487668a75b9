/*
 * Signals malformed UTF-8; as an IOException, it passes through stream-handling code.
 */
package net.zenderen.charset;

import java.io.IOException;

public class Utf8Exception extends IOException {

  public Utf8Exception(String message) {
    super(message);
  }
}
