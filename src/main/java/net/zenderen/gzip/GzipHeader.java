package net.zenderen.gzip;

import java.util.zip.Deflater;

/**
 * Contains GZIP file header information.
 *
 */
public class GzipHeader {
  /** compression method */
  public int compressionMethod;

  /** flags */
  public int flags;

  /** modification time */
  public long modifiedTime;

  /** extra flags */
  public int extraFlags;

  /** operating system id */
  public int osType;

  /** filename */
  public String fileName;

  /** file comment */
  public String comment;

  /** compression level */
  public int compressionLevel = Deflater.DEFAULT_COMPRESSION;

  /**
   * Constructs a string representation of the GZIP header.
   */
  public String toString() {
    // Only the name, comment and time are shown. modifiedTime is in milliseconds: the readers
    // multiply the header's seconds by 1000 and the writer divides by 1000.
    return new StringBuffer()
      .append("filename=")
      .append(fileName)
      .append(" comment=")
      .append(comment)
      .append(" modifiedTime=")
      .append(modifiedTime)
      .toString();
  }
}
