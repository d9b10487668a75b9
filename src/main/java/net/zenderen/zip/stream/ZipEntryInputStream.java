/*
 * Reads the data of one archive entry from a RandomAccessFile that is shared with the caller.
 * openEntry resets the CRC and the inflater and limits the raw stream to the entry's packed size.
 * The first read seeks to the entry's local header and checks it against the entry. Data then
 * comes either raw or through the inflater, and the running CRC is checked once the data runs out.
 * Because the file pointer is shared, no other seek may run between openEntry and the final read.
 */
package net.zenderen.zip.stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import net.zenderen.applications.zip.ArchiveEntry;
import net.zenderen.charset.TextCodec;

/**
 * Stream that reads zip entries from a file
 */
public class ZipEntryInputStream extends InputStream implements ZipConstants {
	private RandomAccessFile raf;
	private BoundedFileStream rawStream = new BoundedFileStream();
	private ArchiveEntry entry;
	private CRC32 crc = new CRC32();
	/**
	 * nowrap mode expects raw deflate data with no zlib header or checksum, which is the form zip
	 * entries use.
	 */
	private Inflater inflater = new Inflater(true);
	private byte[] buffer = new byte[512];
	private boolean headerRead;
	private TextCodec nameCodec;
	private boolean hasDataDescriptor;
	private boolean needsDummyByte;
	private int method;
	
    /**
     * Creates an input stream reading zip form a file using the giving text codec for
     * encoding archive file names.
     */
	public ZipEntryInputStream(RandomAccessFile file, TextCodec codec) {
		raf = file;
		nameCodec = codec;
	}

	/**
	 * Called before reading each entry.
	 */
	public void openEntry(ArchiveEntry _entry) throws IOException {
		entry = _entry;
		crc.reset();
		inflater.reset();
		headerRead = false;
		// In nowrap mode the Inflater may need one extra byte of input after the real data before
		// it reports finished; this flag lets inflate supply that byte once.
		needsDummyByte = true;
		// Only the length is fixed here; the start comes from raf's pointer, which readLocalHeader
		// leaves just past the header.
		rawStream.setSource(raf, _entry.getPackedSize());
	}
	
	/**
	 * Year bits count from 1980 while Date counts from 1900, hence +80; DOS months start at 1 and
	 * Date months at 0, hence -1. The low five bits count two-second units, so a field of 15 gives
	 * 30 seconds. The conversion uses the local time zone.
	 */
	private static long dosToJavaTime(long dosTime) {
		Date d = new Date((int) (((dosTime >> 25) & 0x7f) + 80),
				(int) (((dosTime >> 21) & 0x0f) - 1), (int) ((dosTime >> 16) & 0x1f),
				(int) ((dosTime >> 11) & 0x1f), (int) ((dosTime >> 5) & 0x3f),
				(int) ((dosTime << 1) & 0x3e));
		return d.getTime();
	}

	private void readLocalHeader() throws IOException {
		raf.seek(entry.getIndex());
		readFully(buffer, 0, LOCHDR);
		if (LOCSIG != readUnsignedInt(buffer, 0)) {
			throw new IOException("local file header signature wrong");
		}
		method = readUnsignedShort(buffer, LOCHOW);
		long javaTime = dosToJavaTime(readUnsignedInt(buffer, LOCTIM));
		// The comparison is exact, so the entry's time must come from this same conversion of the
		// central header.
		if (entry.getModifiedTime() != javaTime)
			throw new IOException("local file header time mismatch");
		// Flag bit 3 means the CRC and sizes follow the data, so the local header fields are not
		// checked.
		hasDataDescriptor = ((readUnsignedShort(buffer, LOCFLG) & 8) == 8);
		
		if (hasDataDescriptor) {
			// if there is a data descriptor deflated is the only
			// compression method allowed
			if (method != DEFLATED)
				throw new IOException(
					"only deflated entries can have data descriptors");
		} else {
			if (entry.getCrc() != readUnsignedInt(buffer, LOCCRC))
				throw new IOException("local file header crc mismatch");
			if (entry.getPackedSize() != readUnsignedInt(buffer, LOCSIZ))
				throw new IOException(
					"local file header compressed size mismatch");
			if (entry.getSize() != readUnsignedInt(buffer, LOCLEN))
				throw new IOException("local file header size mismatch");
		}

		String pathname = null;
		int pathlen = readUnsignedShort(buffer, LOCNAM);
		int extralen = readUnsignedShort(buffer, LOCEXT);

		byte[] bytes = new byte[pathlen];
		readFully(bytes, 0, bytes.length);
		pathname = nameCodec.decode(bytes);
		if (!entry.getPath().equals(pathname)) {
			throw new IOException("local file header name mismatch");
		}

		// The extra field is read only to move the pointer to the start of the data.
		if (extralen > 0) {
			bytes = new byte[extralen];
			readFully(bytes, 0, bytes.length);
		}
		headerRead = true;
	}

	private void readDataDescriptor() throws IOException {
		if (hasDataDescriptor) {
			readFully(buffer, 0, EXTHDR);
			if (EXTSIG != readUnsignedInt(buffer, 0))
				throw new IOException(
					"data descriptor signature wrong");

			if (entry.getCrc() != readUnsignedInt(buffer, EXTCRC))
				throw new IOException(
					"data descriptor header crc mismatch");

			if (entry.getPackedSize() != readUnsignedInt(buffer, EXTSIZ))
				throw new IOException(
					"data descriptor header compressed size mismatch");

			if (entry.getSize() != readUnsignedInt(buffer, EXTLEN))
				throw new IOException(
					"data descriptor header size mismatch");
		}
		// The CRC is checked for every entry, whether or not it has a data descriptor.
		if (crc.getValue() != entry.getCrc())
			throw new IOException("bad crc");
	}
	
	// implement InputStream
	public int read() throws IOException {
		byte[] local = new byte[1];
		int n = read(local, 0, local.length);
		return n == -1 ? -1 : local[0] & 0xff;
	}
	
	public int read(byte buffer[], int offset, int length) throws IOException {
		// entry is cleared once the end has been checked, so later reads return -1 at once.
		if (entry == null)
			return -1;
		// Reading the header on the first read seeks raf to the entry's local header.
		if (!headerRead)
			readLocalHeader();

		int n = 0;
		switch (method) {
			case STORED :
				n = rawStream.read(buffer, offset, length);
				break;

			case DEFLATED :
				n = inflate(buffer, offset, length);
				break;

			default :
				throw new InternalError("invalid compression method");
		}

		// End of data checks the descriptor and CRC before the entry is cleared.
		if (n == -1) {
			readDataDescriptor();
			entry = null;
		} else {
			// The CRC covers only the bytes handed back to the caller.
			crc.update(buffer, offset, n);
		}
		return n;
	}

	private int inflate(byte[] buffer, int offset, int length)
		throws IOException {
		try {
			int n;
			// A zero result means no output yet, so input is fed until output appears, the stream
			// ends or a dictionary is needed.
			while ((n = inflater.inflate(buffer, offset, length)) == 0) {
				if (inflater.finished() || inflater.needsDictionary())
					return -1;
				if (inflater.needsInput()) {
					int len;
					len = rawStream.read(this.buffer, 0, this.buffer.length);
					if (len == -1) {
						if (needsDummyByte) {
							// The content of this byte does not matter; it only lets the inflater
							// complete.
							inflater.setInput(this.buffer, 0, 1);
							needsDummyByte = false;
							continue;
						}
						throw new EOFException(
							"Unexpected end of ZLIB input stream");
					}
					inflater.setInput(this.buffer, 0, len);
				}
			}
			return n;
		} catch (DataFormatException e) {
			e.printStackTrace();
			throw new IOException("DataFormatException : " + e.getMessage());
		}
	}


	/**
	 * RandomAccessFile.read may return fewer bytes than asked, so the read repeats until the
	 * buffer is full.
	 */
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
		// Little-endian: bytes 0x50 then 0x4b give 0x4b50.
		return (b[pos] & 0xff) | ((b[pos + 1] & 0xff) << 8);
	}

	/**
	 * Reads an unsigned int in Intel byte order.
	 */
	private static final long readUnsignedInt(byte b[], int pos) {
		// The high half is widened to long before shifting, so values above 0x7FFFFFFF stay
		// positive.
		return readUnsignedShort(b, pos)
			| ((long) readUnsignedShort(b, pos + 2)) << 16;
	}

}
