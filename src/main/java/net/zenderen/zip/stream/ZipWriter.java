package net.zenderen.zip.stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import net.zenderen.applications.zip.ArchiveEntry;
import net.zenderen.charset.TextCodec;

/**
 * Output stream for writing zip archives or fragments of zip archives.
 */
public class ZipWriter extends OutputStream implements ZipConstants {
	private OutputStream out;
	private TextCodec nameCodec;
	private ArchiveEntry currentEntry;
	private CRC32 crc = new CRC32();
	/**
	 * This is the archive offset. Header and descriptor bytes are counted by the write helpers.
	 * Deflated data goes straight to out and is added in closeEntry.
	 */
	private long bytesWritten;
	private byte[] comment;
	private boolean finished;
	private boolean closed = false;
	private Deflater deflater;
	private byte[] buffer = new byte[512];
	private int entryCount;
	private int centralCount;
	private long centralStart;

	private void ensureOpen() throws IOException {
		if (closed) {
			throw new IOException("Stream closed");
		}
	}

	public ZipWriter(OutputStream out, TextCodec nameCodec) {
		this.out = out;
		this.nameCodec = nameCodec;
		// Raw deflate with no zlib wrapper. Every entry is written DEFLATED.
		deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
	}

	/**
	 * Sets the archive comment; it must not contain the end of central
	 * directory signature PK0506.
	 */
	public void setComment(String comment) throws IOException {
		// The stored length is an unsigned short, hence the 0xFFFF limit. Set the comment before
		// finish, which writes it into the end record.
		this.comment = nameCodec.encode(comment);
		if (this.comment.length > 0xFFFF) {
			throw new IllegalArgumentException("invalid ZIP file comment");
		}
		ByteArrayInputStream bIn = new ByteArrayInputStream(this.comment);
		int b = bIn.read();
		// The state counts matched bytes of 'P', 'K', 0x05, 0x06; a 'P' that breaks a match starts
		// a new one. Readers find the end record by scanning back for this signature, so it must
		// not appear in the comment.
		int state = 0;
		while (b != -1) {
			switch (state) {
				case 0 :
					if (b == 'P')
						state++;
					else
						state = 0;
					break;
				case 1 :
					if (b == 'K')
						state++;
					else
						state = b == 'P' ? 1 : 0;
					break;
				case 2 :
					if (b == 0x05)
						state++;
					else
						state = b == 'P' ? 1 : 0;
					break;
				case 3 :
					if (b == 6) {
						throw new IOException(
							"invalid comment " + "contains PK0506");
					}
					state = b == 'P' ? 1 : 0;
					break;
			}
			b = bIn.read();
		}
		bIn.close();
	}

	public void setCompressionLevel(int level) {
		this.deflater.setLevel(level);
	}

	public void putNextEntry(ArchiveEntry _entry) throws IOException {
		ensureOpen();
		// All local entries must precede the central directory.
		if (centralCount > 0) {
			throw new IOException(
				"attempt to write local file after "
					+ "write to central directory");
		}
		if (currentEntry != null) {
			closeEntry();
		}

		if (_entry.getPath() == null) {
			System.out.println("archive path is null");
		}
		// This is the local header offset, later written into the central header.
		_entry.setOffset(this.bytesWritten);
		writeLocalHeader(_entry);
		this.currentEntry = _entry;
	}

	/**
	 * writes the entire compressed buffer to the underlying output stream
	 */
	private void deflateBuffer() throws IOException {
		// A zero return is normal while the deflater is still buffering input.
		int len = deflater.deflate(buffer, 0, buffer.length);
		if (len > 0) {
			out.write(buffer, 0, len);
		}
	}

	public void closeEntry() throws IOException {
		ensureOpen();
		ArchiveEntry _entry = currentEntry;
		if (_entry == null) {
			throw new IOException("no open entry");
		}

		// compress and write any uncompressed bytes
		deflater.finish();
		// Finish and then drain, so all buffered output reaches out before the descriptor.
		while (!deflater.finished()) {
			deflateBuffer();
		}

		// The caller must set the entry size to the exact number of bytes written. Any mismatch
		// fails here.
		if (_entry.getSize() != deflater.getBytesRead()) {
			throw new IOException("bad write");
		}

		// update our ZipEntry with some informations about this entry
		_entry.setWrittenPackedSize(deflater.getBytesWritten());
		_entry.setWrittenCrc(crc.getValue());

		writeDataDescriptor(_entry);
		// reset restarts both byte counts for the next entry.
		deflater.reset();

		// This adds the deflated bytes, which bypassed the counting helpers. The descriptor's 16
		// bytes were already counted.
		bytesWritten += _entry.getWrittenPackedSize();
		crc.reset();
		this.currentEntry = null;
		entryCount++;
	}
	
	// implement OutputStream

	/**
	 * Writes a byte of data to the output stream.
	 */
	public void write(int b) throws IOException {
		byte[] bb = new byte[1];
		bb[0] = (byte) (b & 0xff);
		this.write(bb, 0, 1);
	}

	/**
	 * Writes an array of bytes to the output stream.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		ensureOpen();
		if (off < 0 || off > b.length || len < 0 || off + len > b.length
			|| off + len < 0) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return;
		}

		if (this.currentEntry == null) {
			throw new IOException("no current ZIP entry");
		} else if (deflater.finished()) {
			throw new IOException("write beyond end of stream");
		}

		this.deflater.setInput(b, off, len);
		// Draining until all input is consumed lets the caller reuse b once this returns.
		while (!this.deflater.needsInput()) {
			deflateBuffer();
		}
		// The CRC covers the uncompressed bytes.
		crc.update(b, off, len);
	}

	public void finish() throws IOException {
		ensureOpen();
		if (finished) {
			return;
		}
		
		if (entryCount < 1) {
			throw new IOException("ZIP file must have at least one entry");
		}
		// Each closed local entry needs exactly one central header.
		if (this.centralCount != this.entryCount) {
			throw new IOException("cen count != loc count");
		}

		// The directory length is everything written since the first central header, e.g. 3
		// headers with 10-byte names give 3 × (46 + 10) = 168.
		writeEndRecord(centralStart, bytesWritten - centralStart);
		finished = true;
	}

	/**
	 * addCentralEntry appends an entry to the central index
	 */
	public void addCentralEntry(ArchiveEntry _entry) throws IOException {
		ensureOpen();
		// auto-close last entry if not done
		if (currentEntry != null) {
			closeEntry();
		}
		
		if (entryCount < 1) {
			throw new IOException("ZIP file must have at least one entry");
		}
		if (centralCount == 0) {
			// remember where we started
			this.centralStart = this.bytesWritten;
		}

		// The entry must already be closed, since its CRC, sizes and offset are read from it.
		writeCentralHeader(_entry);
		centralCount++;
	}

	public void close() throws IOException {
		// finish runs first, so close throws when there are no entries or the counts differ, but
		// the deflater is ended and out closed all the same.
		try {
			finish();
		} finally {
			deflater.end();
			out.close();
			closed = true;
		}
	}

	/**
	 * generates a zip file local header
	 */
	private void writeLocalHeader(ArchiveEntry _entry) throws IOException {
		writeInt(LOCSIG);
		writeShort(20); // version 2.0
		// Flag bit 3 means the CRC and sizes are zero here and are written in the descriptor after
		// the data.
		writeShort(8); // use data descriptor
		writeShort(DEFLATED);
		writeInt(toDosTime(_entry.getModifiedTime()));
		writeInt(0); // crc
		writeInt(0); // compressed size - in data descriptor
		writeInt(0); // uncompressed size - in data descriptor

		byte[] bytes = nameCodec.encode(_entry.getPath());
		writeShort(bytes.length);
		writeShort(0); // extra length

		writeBytes(bytes, 0, bytes.length);
	}

	/** converts
	 * milliseconds to a date/time in DOS format.
	 */
	private static long toDosTime(long time) {
		Date date = new Date(time);
		int year = date.getYear() + 1900;
		if (year < 1980) {
			// Years before 1980 cannot be encoded. They become month 1, day 1 of 1980 at 00:00.
			return (1 << 21) | (1 << 16);
		}

		// This uses local time. Seconds are halved, so odd seconds and milliseconds are lost, e.g.
		// 13:45:37 reads back as 13:45:36.
		return (year - 1980) << 25 | (date.getMonth() + 1) << 21
			| date.getDate() << 16 | date.getHours() << 11
			| date.getMinutes() << 5 | date.getSeconds() >> 1;
	}

	/**
	 * generates a zip file data descriptor following an entry
	 */
	private void writeDataDescriptor(ArchiveEntry _entry) throws IOException {
		writeInt(EXTSIG);
		// crc
		writeInt(_entry.getWrittenCrc());
		// compressed length
		writeInt(_entry.getWrittenPackedSize());
		// uncompressed length
		writeInt(_entry.getSize());
	}

	private void writeCentralHeader(ArchiveEntry _entry) throws IOException {
		writeInt(CENSIG);
		writeShort(20); // version 2.0
		writeShort(20); // version 2.0
		writeShort(8); // use data descriptor
		writeShort(DEFLATED);
		writeInt(toDosTime(_entry.getModifiedTime()));
		writeInt(_entry.getWrittenCrc()); // crc
		writeInt(_entry.getWrittenPackedSize()); // compressed size
		writeInt(_entry.getSize()); // uncompressed size

		byte[] bytes = nameCodec.encode(_entry.getPath());
		writeShort(bytes.length);
		writeShort(0); // extra field length
		writeShort(0); // comment field length
		writeShort(0); // disk number
		writeShort(0); // internal file attributes
		writeInt(0x00L); // external file attributes
		writeInt(_entry.getOffset());

		writeBytes(bytes, 0, bytes.length);
	}

	/**
	 * generates the zip file central directory footer
	 */
	private void writeEndRecord(long centralOffset, long centralLength)
		throws IOException {
		// Entry counts above 0xFFFF keep only their low 16 bits.
		writeInt(ENDSIG);

		// #disk
		writeShort(0);

		// #disk with central
		writeShort(0);

		// #entries in central dir on this disk
		writeShort(entryCount);

		// #entries in central dir
		writeShort(entryCount);

		// size of central dir
		writeInt(centralLength);

		// offset of central
		writeInt(centralOffset);

		// comment
		if (comment != null && comment.length > 0) {
			writeShort(comment.length);
			writeBytes(comment, 0, comment.length);
		} else {
			writeShort(0);
		}
	}
	
	/**
	 * Writes an unsigned short to the output stream.
	 */
	private void writeShort(int s) throws IOException {
		OutputStream out = this.out;
		// Values are written low byte first and masked, so only 16 bits (32 in writeInt) are kept.
		// Offsets past 4 GiB lose their high bits.
		out.write((s >>> 0) & 0xff);
		out.write((s >>> 8) & 0xff);
		bytesWritten += 2;
	}

	/**
	 * Writes an unsigned int to the output stream.
	 */
	private void writeInt(long i) throws IOException {
		OutputStream out = this.out;
		out.write((int) ((i >>> 0) & 0xff));
		out.write((int) ((i >>> 8) & 0xff));
		out.write((int) ((i >>> 16) & 0xff));
		out.write((int) ((i >>> 24) & 0xff));
		bytesWritten += 4;
	}
	
	private void writeBytes(byte[] data, int off, int len) throws IOException {
		out.write(data, off, len);
		bytesWritten += len;
	}
}
