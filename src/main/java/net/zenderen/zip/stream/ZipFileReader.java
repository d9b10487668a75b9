package net.zenderen.zip.stream;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;

import net.zenderen.applications.zip.ArchiveEntry;
import net.zenderen.applications.zip.EntrySource;
import net.zenderen.charset.TextCodec;

/**
 * Reader for zip archives on a file system.
 */
public class ZipFileReader implements EntrySource, ZipConstants {
	private File file;
	private TextCodec nameCodec;
	private boolean opened;
	private RandomAccessFile raf;
	private String comment;
	private long centralDirOffset;
	private int entryCount;
	private long position;
	private long fileLength;
	private int entriesRead;
	private byte[] header = new byte[CENHDR];
	/**
	 * One stream is reused for every entry and shares raf, so only one entry can be read at a
	 * time.
	 */
	private ZipEntryInputStream entryStream;
	
    /**
     * Creates an archive reader for paths with the given text codec for determining
     * archive file names and comments.
     */
	public ZipFileReader(File file, TextCodec nameCodec) {
		this.file = file;
		this.nameCodec = nameCodec;
	}
	
    /**
     * Gets the optional comment associated with the archive.
     * @throws IOException If a problem reading the file occurred.
     */
	public String getComment() throws IOException {
		readEndRecord();
		return comment;
	}
    
    /**
     * Closes the underlying file handle.
     * @throws IOException If a problem occurs closing the file.
     */
	public void close() throws IOException {
		// raf is tested rather than opened, since a failed readEndRecord leaves the file open
		// without setting opened.
		if (raf != null)
			raf.close();
	}
    
    /**
     * Reads the next entry for the archive if it exists and
     * null if the last entry has been read.
     * @return The next entry for the archive.
     */
	public ArchiveEntry nextEntry() throws IOException {
		// raf is opened by readEndRecord, so getEntryCount, getComment or openStream must run
		// before the first call; until then the count is 0 and null is returned.
		if (entriesRead >= entryCount) {
			return null;
		} else if (entriesRead == 0) {
			// we need to seek to the beginning of the central direcotry
			position = centralDirOffset;
		}
		// Reading an entry's data moves the shared file pointer, so each header is read from the
		// position kept after the previous one.
		raf.seek(position);

		// This is the fixed 46-byte part. The name, extra field and comment follow in that order.
		readFully(header, 0, header.length);

		long javaTime = dosToJavaTime(readUnsignedInt(header, CENTIM));
		long crcVal = readUnsignedInt(header, CENCRC);
		long compressedSize = readUnsignedInt(header, CENSIZ);
		long uncompressedSize = readUnsignedInt(header, CENLEN);
		long index = readUnsignedInt(header, CENOFF);

		int nameLength = readUnsignedShort(header, CENNAM);
		int extraLength = readUnsignedShort(header, CENEXT);
		int commentLength = readUnsignedShort(header, CENCOM);


		byte[] bytes = new byte[nameLength];
		readFully(bytes, 0, bytes.length);
		String pathname = nameCodec.decode(bytes);
		// A trailing forward or back slash marks a directory.
		boolean isdir = (pathname.endsWith("/") || pathname.endsWith("\\"));
		// The index is the local header offset, which ZipEntryInputStream seeks to.
		ArchiveEntry _entry = new ArchiveEntry(pathname, isdir, this,  index);
		_entry.setModifiedTime(javaTime);
		_entry.setCrc(crcVal);
		_entry.setSize(uncompressedSize);
		_entry.setPackedSize(compressedSize);

		// The extra field and comment are read only to step past them to the next header.
		if (extraLength > 0) {
			bytes = new byte[extraLength];
			readFully(bytes, 0, bytes.length);
		}

		if (commentLength > 0) {
			bytes = new byte[commentLength];
			readFully(bytes, 0, bytes.length);
		}
		position = raf.getFilePointer();
		entriesRead++;
		return _entry;
	}
	
	/**
	 * This is the same decoding as in ZipEntryInputStream: a year field of 20 gives 2000, and
	 * stored seconds are doubled.
	 */
	private static long dosToJavaTime(long dosTime) {
		Date d = new Date((int) (((dosTime >> 25) & 0x7f) + 80),
				(int) (((dosTime >> 21) & 0x0f) - 1), (int) ((dosTime >> 16) & 0x1f),
				(int) ((dosTime >> 11) & 0x1f), (int) ((dosTime >> 5) & 0x3f),
				(int) ((dosTime << 1) & 0x3e));
		return d.getTime();
	}
    
    /**
     * Prepares the reading of file content for the given archive entry and returns
     * the steam for reading the file.
     */
    public InputStream openStream(ArchiveEntry entry) throws IOException {
    	// This opens the file on first use.
    	readEndRecord();
    	entryStream.openEntry(entry);
    	return entryStream;
    }
	
	public String getPath() {
		return file.getAbsolutePath();
	}
    
    /**
     * Gets the archive's entry count.
     */
	public int getEntryCount() throws IOException {
		readEndRecord();
		return entryCount;
	}
	
	private void readEndRecord() throws FileNotFoundException, EOFException, IOException {
		// This runs once. Later calls return at once.
		if (opened)
			return;
		// 1. open the file and get its length
		raf = new RandomAccessFile(file, "r");
		fileLength = raf.length();
		entryStream = new ZipEntryInputStream(raf, nameCodec);
		// 2. search for signature of end of central directory which
		// occurs immidietly before the comment

		position = fileLength - ENDHDR;
		byte[] signature = new byte[4];
		while (true) {
			if (position < 0)
				throw new EOFException(
					"end of central directory record "
						+ "signature is missing");
			raf.seek(position);
			readFully(signature, 0, signature.length);
			if (readUnsignedInt(signature, 0) == ENDSIG) {
				break;
			}
			position--;
		}

		// Now we are positioned at the start of the end of central directory record.

		raf.seek(position);
		byte[] record = new byte[ENDHDR];
		readFully(record, 0, record.length);

		// Only the total count is used, not the per-disk count.
		entryCount = readUnsignedShort(record, ENDTOT);
		centralDirOffset = readUnsignedInt(record, ENDOFF);

		int commentLength = readUnsignedShort(record, ENDCOM);
		// Without a comment, comment stays null.
		if (commentLength > 0) {
			byte[] encoded = new byte[commentLength];
			readFully(encoded, 0, encoded.length);
			comment = nameCodec.decode(encoded);
		}
		
		opened = true;
	}
	
	private void readFully(byte[] buffer, int offset, int length)
		throws EOFException, IOException {
		while (length > 0) {
			int read = raf.read(buffer, offset, length);
			if (read == -1) {
				throw new EOFException("end of file");
			}
			length -= read;
			offset += read;
		}
	}
	
	/**
	 * Reads an unsigned short in Intel byte order.
	 */
	private static final int readUnsignedShort(byte b[], int pos) {
		return (b[pos] & 0xff) | ((b[pos + 1] & 0xff) << 8);
	}

	/**
	 * Reads an unsigned int in Intel byte order.
	 */
	private static final long readUnsignedInt(byte b[], int pos) {
		return readUnsignedShort(b, pos)
			| ((long) readUnsignedShort(b, pos + 2)) << 16;
	}
}
