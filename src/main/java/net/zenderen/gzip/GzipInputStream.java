package net.zenderen.gzip;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import net.zenderen.archive.ArchiveException;

/**
 * Reads stream of uncompressed data from an input stream in GZIP format. 
 * 
 * The GZIP header is read when the stream is created; call the
 * getHeader() method to obtain it.
 * 
 * This class differs from the GZIPInputStream in the Java standard
 * library in the following ways:
 *   <UL>
 *     <LI>It throws ArchiveExceptions rather than ZipExceptions for
 *         bad CRCs
 *   </UL>
 * 
 * @see         InflaterInputStream
 * @see         GzipOutputStream
 */
public class GzipInputStream extends InflaterInputStream {
  /**
   * Contains the GZIP file header data.
   */
  private GzipHeader header;

  /**
   * CRC-32 of uncompressed data.
   */
  protected CRC32 crc = new CRC32();

  /**
   * Indicates end of input stream.
   */
  protected boolean eof;
  
  // close 
  private boolean closed = false;
  
  /**
   * Indicates if this stream is closed
   */
   private void ensureOpen() throws IOException {
   	if (closed)
   		throw new IOException("Stream closed");
   }

  /**
   * Magic number for GZIP header.
   */
  public final static int MAGIC = 0x8b1f;

  // gzip header flag bits
  private final static int FTEXT      = 0x1;    // Text
  private final static int FHCRC      = 0x2;    // Header CRC
  private final static int FEXTRA     = 0x4;    // Extra field
  private final static int FNAME      = 0x8;    // File name
  private final static int FCOMMENT   = 0x10;   //  File comment

  /**
   * Creates a new input stream with the specified buffer size.
   * @param in the input stream
   * @param size the input buffer size
   * @exception IOException If an I/O error has occurred.
   * @exception IllegalArgumentException if size is <= 0
   */
  public GzipInputStream(InputStream in, int size) throws IOException {
    // A nowrap Inflater expects raw deflate data, so readHeader must consume the gzip header
    // before inflating starts.
    super(in, new Inflater(true), size);
    try {
      readHeader();
    } catch (IOException e) {
      // The caller gets no stream to close when the header cannot be read, so it is closed here.
      close();
      throw e;
    }
    // readHeader fed the header bytes into the CRC, so it is reset here for the body.
    crc.reset();
  }

  /**
   * Creates a new input stream with a default buffer size.
   * @param in the input stream
   * @exception IOException If an I/O error has occurred.
   */
  public GzipInputStream(InputStream in) throws IOException {
    this(in, 512);
  }
  
  /**
   * Returns the header information for the GZIP stream.
   * @return header information
   */
  public GzipHeader getHeader() {
    return header;
  }
   
  /**
   * Reads uncompressed data into an array of bytes. If <code>len</code> is not
   * zero, the method will block until some input can be decompressed; otherwise,
   * no bytes are read and <code>0</code> is returned.
   * @param buf the buffer into which the data is read
   * @param off the start offset in the destination array <code>b</code>
   * @param len the maximum number of bytes read
   * @return the actual number of bytes read, or -1 if the end of the
   *         compressed input stream is reached
   * @exception NullPointerException If <code>buf</code> is <code>null</code>.
   * @exception IndexOutOfBoundsException If <code>off</code> is negative,
   * <code>len</code> is negative, or <code>len</code> is greater than
   * <code>buf.length - off</code>
   * @exception ZipException if the compressed input data is corrupt.
   * @exception EOFException if the compressed input stream ends
   * unexpectedly.
   * @exception IOException if an I/O error has occurred.
   */
  public int read(byte[] buf, int off, int len) 
  	throws IOException, ArchiveException
  {
  	ensureOpen();
    // Once the trailer has been checked, later reads return -1 without reading it again.
    if (eof) {
      return -1;
    }
    int n = super.read(buf, off, len);
    if (n == -1) {
    	// The trailer is verified exactly when inflation reaches the end of the deflate data,
    	// before -1 is returned.
    	readTrailer();
      eof = true;
    } else {
    	crc.update(buf, off, n);
    }
    return n;
  }
  
  /**
   * Closes this input stream and releases any system resources associated
   * with the stream.
   * @exception IOException if an I/O error has occurred
   */
  public void close() throws IOException {
    // inf.end releases the inflater's native memory. The stream is unusable afterwards, which
    // ensureOpen enforces.
    inf.end();
    in.close();
    eof = true;
    closed = true;
  }

  /*
   * Reads GZIP member header.
   */
  private void readHeader() throws IOException, ArchiveException {
  	header = new GzipHeader();
    // Every header byte read through this wrapper updates crc, which the FHCRC check below relies
    // on.
    CheckedInputStream in = new CheckedInputStream(this.in, crc);
    crc.reset();
    // Check header magic
    if (readUShort(in) != MAGIC) {
      throw new IOException("Not in GZIP format");
    }
    // Check compression method
    header.compressionMethod = readUByte(in);
    if (header.compressionMethod != 8) {
      throw new IOException("Unsupported compression method");
    }
    // Read flags
    int flg = header.flags = readUByte(in);
    // Read MTIME, XFL, and OS fields
    long mtime 				 = readUByte(in)
    										| ((long) readUByte(in) << 8) 
    										| ((long) readUByte(in) << 16) 
    										| ((long) readUByte(in) << 24); 
    // The header holds seconds since the epoch; they are stored as milliseconds.
    header.modifiedTime = mtime * 1000;
    header.extraFlags   = readUByte(in);
    header.osType = readUByte(in);
    // Skip optional extra field
    if ((flg & FEXTRA) == FEXTRA) {
      // The extra field length is a 16-bit little-endian count, and its content is discarded.
      int n = readUShort(in);
      skipBytes(in, n);
    }
    // Read optional file name
    if ((flg & FNAME) == FNAME) {
    	StringBuffer sb = new StringBuffer(40);
      // Each byte becomes one char in the range 0 to 255. No codec is applied here.
      for (int b = readUByte(in); b != 0; b = readUByte(in)) {
      	sb.append((char) b);
      }
      header.fileName = sb.toString();
    }
    // Read optional file comment
    if ((flg & FCOMMENT) == FCOMMENT) {
    	StringBuffer sb = new StringBuffer(40);
      for (int b = readUByte(in); b != 0; b = readUByte(in)) {
      	sb.append((char) b);
      }
      header.comment = sb.toString();
    }
    // Check optional header CRC
    if ((flg & FHCRC) == FHCRC) {
      // The header CRC is the low 16 bits of the CRC-32 over all header bytes before it.
      int v = (int)crc.getValue() & 0xffff;
      if (readUShort(in) != v) {
        throw new ArchiveException("Corrupt GZIP header");
      }
    }
  }

  /*
   * Reads GZIP member trailer.
   */
  private void readTrailer() throws IOException, ArchiveException {
    InputStream in = this.in;
    // The inflater may already hold bytes past the deflate end, taken from buf. Those bytes begin
    // the trailer and sit at the end of the last fill, so they are read before the rest of the
    // stream.
    int n = inf.getRemaining();
    if (n > 0) {
      in = new SequenceInputStream(new ByteArrayInputStream(buf, len - n, n), in);
    }
    if (readUInt32(in) != crc.getValue()) {
  	  throw new ArchiveException("bad crc for content");
    }
    // ISIZE is compared with the inflater's output count, both taken modulo 2^32.
    if (readUInt32(in) != (inf.getTotalOut() & 0xffffffffL)) {
      throw new IOException("wrong length");
    }
  }

  /*
   * Reads unsigned integer in Intel byte order.
   */
  private long readUInt32(InputStream in) throws IOException {
    // The low 16 bits come first. Example: bytes 78 56 34 12 give 0x12345678.
    long s = readUShort(in);
    return ((long)readUShort(in) << 16) | s;
  }

  /*
   * Reads unsigned short in Intel byte order.
   */
  private int readUShort(InputStream in) throws IOException {
    int b = readUByte(in);
    return (readUByte(in) << 8) | b;
  }

  /*
   * Reads unsigned byte.
   */
  private int readUByte(InputStream in) throws IOException {
    int b = in.read();
    if (b == -1) {
      throw new EOFException();
    }
    return b;
  }

  /*
   * Skips specified number of bytes in input stream.
   */
  private void skipBytes(InputStream in, int n) throws IOException {
  	byte []buffer = new byte[128];  	
  	while (n > 0) {
  		// read may return fewer bytes than asked, so the loop runs until n is used up. An early
  		// end of input throws EOFException.
  		int l = in.read(buffer, 0, n < buffer.length ? n : buffer.length);
  		if (l == -1) {
        throw new EOFException();
  		}
  		n -= l;
  	}
  }
}
