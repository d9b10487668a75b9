package net.zenderen.gzip;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.zenderen.charset.TextCodec;
import net.zenderen.components.ByteBuffer;

/**
 * Reads the header fields and the trailer (CRC and uncompressed size)
 * of a file in GZIP format.
 *
 * @see GzipInputStream
 */
public class GzipFileInfo 
{

  // gzip magic number
  private final static int MAGIC = 0x8b1f;
  
  // bit flags
  private final static int FTEXT     = 0x1;   // ascii chars, ignored
  private final static int FHCRC     = 0x2;   // header checksum (CRC16)
  private final static int FEXTRA    = 0x4;   // extra fields
  private final static int FNAME     = 0x8;   // file name
  private final static int FCOMMENT  = 0x10;  // file comment
  
  public int compressionMethod;
  public int flags;
  public long modifiedTime;
  public int extraFlags;
  public int osType;
  public String fileName;
  public String comment;
  public long crc;
  public long uncompressedSize;
  
  private TextCodec encoding;
  
  /**
   * Reads the GZIP header and trailer of the given file.
   * @param f the GZIP file
   * @param encoding the codec used to decode the file name and comment
   * @exception Exception If an I/O error has occurred or the file is not in GZIP format.
   */
  public GzipFileInfo(File f, TextCodec encoding) throws Exception {
  	// Fields are filled by random access, without inflating: the header from the start, the
  	// trailer from the end.
  	RandomAccessFile raf = new RandomAccessFile(f, "r");
  	this.encoding = encoding;
  	try {
  	  readHeader(raf);
  	  // Reading the header first proves the file holds at least ten bytes, so the trailer seek is
  	  // never negative.
  	  readTrailer(raf);
  	} finally {
  	  raf.close();
  	}
  }
  
  /*
   * Reads gzip member header.
   */
  private void readHeader(RandomAccessFile f) throws IOException {
  	f.seek(0);
    // Check header magic
    if (readUShort(f) != MAGIC) {
      throw new IOException("Not in GZIP format");
    }
    // Read compression method
    compressionMethod = readUByte(f);
    // Read flags
    flags = readUByte(f);
    // Read MTIME, XFL, and OS fields
    long mtime = readUByte(f) 
    		| ((long) readUByte(f) << 8)
    		| ((long) readUByte(f) << 16) 
    		| ((long) readUByte(f) << 24);
    modifiedTime = mtime * 1000;
    extraFlags = readUByte(f);
    osType = readUByte(f);
    
    // Skip optional extra field
    if ((flags & FEXTRA) == FEXTRA) {
      int n = readUShort(f);
      skipBytes(f, n);
    }
    // Read optional file name
    if ((flags & FNAME) == FNAME) {
        // Name bytes are collected up to the zero terminator and decoded with the given codec.
        ByteBuffer b = new ByteBuffer(40);
	      for (int c = readUByte(f); c != 0; c = readUByte(f)) {
		      b.append((byte)c);
	      }
	      fileName = encoding.decodeRange(b.getData(), 0, b.getSize());
    }
    // Read optional file comment
    if ((flags & FCOMMENT) == FCOMMENT) {
      // Any header CRC follows the comment and is left unread, since nothing after it is needed.
      ByteBuffer str = new ByteBuffer(40);
      for (int c = readUByte(f); c != 0; c = readUByte(f)) {
        str.append((byte)c);
      }
      comment = encoding.decodeRange(str.getData(),0, str.getSize());
    }
  }

  /*
   * Reads GZIP member trailer from the last 8 bytes of the file.
   */
  private void readTrailer(RandomAccessFile f) throws IOException{
    // The trailer is the last 8 bytes: CRC-32, then uncompressed size, both little-endian. With
    // several concatenated members this describes only the last one, and the size is the true
    // length modulo 2^32.
    f.seek(f.length() - 8);
    crc = readUInt32(f);
    uncompressedSize = readUInt32(f);
  }

  /*
   * Reads unsigned integer in Intel byte order.
   */
  private long readUInt32(RandomAccessFile f) throws IOException {
    long s = readUShort(f);
    return ((long)readUShort(f) << 16) | s;
  }

  /*
   * Reads unsigned short in Intel byte order.
   */
  private int readUShort(RandomAccessFile f) throws IOException {
    int b = readUByte(f);
    return (readUByte(f) << 8) | b;
  }

  /*
   * Reads unsigned byte.
   */
  private int readUByte(RandomAccessFile f) throws IOException {
    int b = f.read();
    if (b == -1) {
      throw new EOFException();
    }
    return b;
  }

  /*
   * Skips specified number of bytes in input stream.
   */
  private void skipBytes(RandomAccessFile f, int n) throws IOException {
  	byte []buffer = new byte[128];
  	while (n > 0) {
  		int l = f.read(buffer, 0, n < buffer.length ? n : buffer.length);
  		if (l == -1) {
        throw new EOFException();
  		}
  		n -= l;
  	}
  }
}
