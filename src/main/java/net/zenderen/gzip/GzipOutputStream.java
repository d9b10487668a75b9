package net.zenderen.gzip;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import net.zenderen.charset.TextCodec;

/**
 * Writes compressed data to an output stream that is in the GZIP file format.
 * 
 * The name, timestamp, comment and compression level are taken
 * from the given GzipHeader.
 * 
 * @see         GzipInputStream
 */
public class GzipOutputStream extends DeflaterOutputStream {
  /**
   * CRC-32 of uncompressed input data.
   */
  protected CRC32 crc = new CRC32();
  
  private GzipHeader header;
  
  protected TextCodec codec;
  
  private final static int MAGIC = 0x8b1f;

  // gzip header flag bits
  private final static int FTEXT      = 0x1;    // Text
  private final static int FHCRC      = 0x2;    // Header CRC
  private final static int FEXTRA     = 0x4;    // Extra field
  private final static int FNAME      = 0x8;    // File name
  private final static int FCOMMENT   = 0x10;   // File comment

  /**
   * Creates a new output stream with the specified buffer size.
   * @param out the output stream
   * @param size the output buffer size
   * @exception IOException If an I/O error has occurred.
   * @exception IllegalArgumentException if size is <= 0
   */
  public GzipOutputStream(OutputStream out, GzipHeader header, int size, TextCodec codec)
  	throws IOException {
    // A nowrap Deflater produces raw deflate data with no zlib wrapper, so this class writes the
    // gzip header and trailer itself.
    super(out, new Deflater( header.compressionLevel , true), size);
    this.header = header;
    this.codec = codec;
    // The header must go out before any compressed byte. The CRC is then reset so it covers only
    // the uncompressed body.
    writeHeader();
    crc.reset();
  }

  /**
   * Creates a new output stream with a default buffer size.
   * @param out the output stream
   * @exception IOException If an I/O error has occurred.
   */
  public GzipOutputStream(OutputStream out, GzipHeader header, TextCodec codec) throws IOException {
    this(out, header, 512, codec);
  }

  /**
   * Writes array of bytes to the compressed output stream. This method
   * will block until all the bytes are written.
   * @param buf the data to be written
   * @param off the start offset of the data
   * @param len the length of the data
   * @exception IOException If an I/O error has occurred.
   */
  public synchronized void write(byte[] buf, int off, int len)
    throws IOException
  {
    // The CRC is updated over the uncompressed input, which is what the trailer records.
    super.write(buf, off, len);
    crc.update(buf, off, len);
  }

  /**
   * Finishes writing compressed data to the output stream without closing
   * the underlying stream. Use this method when applying multiple filters
   * in succession to the same output stream.
   * @exception IOException if an I/O error has occurred
   */
  public void finish() throws IOException {
    // The def.finished() guard keeps the trailer from being written twice when finish is followed
    // by close.
    if (!def.finished()) {
      def.finish();
      while (!def.finished()) {
        deflate();
      }
      writeTrailer();
    }
  }

  /**
   * Writes remaining compressed data to the output stream and closes the
   * underlying stream.
   * @exception IOException if an I/O error has occurred
   */
  public void close() throws IOException {
    // The Deflater was made here, not by DeflaterOutputStream, so it is ended here.
    finish();
    out.close();
    def.end();
  }
    
  /*
   * Writes GZIP header to the underlying stream.
   */
  private void writeHeader() throws IOException {
  	// The name and comment flags are set only for non-blank text. FTEXT, FHCRC and FEXTRA are
  	// never set, so no extra field or header CRC is written.
  	int flags = 0x0;  	
  	
  	// set flag if file name is set
  	if (header.fileName != null && header.fileName.trim().length() > 0)
  		flags |= FNAME;
  		
  	// set flag if comment is set
  	if (header.comment != null && header.comment.trim().length() > 0)
  		flags |= FCOMMENT;
  	
    writeShort(MAGIC);
    // DEFLATED is method 8, the only one GzipInputStream accepts.
    out.write(def.DEFLATED);
    out.write(flags);  // Flags
    // The header field holds seconds; modifiedTime is in milliseconds.
    writeInt((int)(header.modifiedTime / 1000));
    out.write(0);  // Extra flags
    out.write(header.osType);  // Operating system
    
    // write optional file name and comment
    if ((flags & FNAME) == FNAME) {
      // The encoded name must hold no zero byte, since the zero that follows ends the field for
      // readers.
      out.write(codec.encode(header.fileName));
      out.write(0);
    }
    if ((flags & FCOMMENT) == FCOMMENT) {
      out.write(codec.encode(header.comment));
      out.write(0);
    }
  }

  /*
   * Writes GZIP member trailer to the output stream.
   */
  private void writeTrailer() throws IOException {
    writeInt((int)crc.getValue()); // CRC-32 of uncompr. data
    // getTotalIn counts uncompressed bytes and is written as 32 bits.
    writeInt(def.getTotalIn()); // Number of uncompr. bytes
  }

  /*
   * Writes integer in Intel byte order to the output stream.
   */
  private void writeInt(int i) throws IOException {
    // Little-endian, low 16 bits first. Example: 0x12345678 is written as 78 56 34 12.
    writeShort(i & 0xffff);
    writeShort((i >> 16) & 0xffff);
  }

  /*
   * Writes short integer in Intel byte order to the output stream.
   */
  private void writeShort(int s) throws IOException {
    out.write(s & 0xff);
    out.write((s >> 8) & 0xff);
  }
    
    
}
