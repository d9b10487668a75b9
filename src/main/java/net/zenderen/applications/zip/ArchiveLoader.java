package net.zenderen.applications.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.zenderen.archive.EntryInput;
import net.zenderen.archive.bzip2.Bzip2InputStream;
import net.zenderen.gzip.GzipFileInfo;
import net.zenderen.gzip.GzipHeader;
import net.zenderen.gzip.GzipInputStream;
import net.zenderen.archive.tar.TarEntry;
import net.zenderen.archive.tar.TarFileSource;
import net.zenderen.archive.tar.TarInputStream;
import net.zenderen.charset.TextCodec;
import net.zenderen.zip.stream.ZipFileReader;
import net.zenderen.components.TaskListener;

/**
 * Worker class to load an archive file. This is a helper class for
 * the main frame.
 *
 */
public class ArchiveLoader {
	/**
	 * type of archive file detected: 0 none, 1 zip, 2 tar, 3 gzip,
	 * 4 gzip'ed tar, 5 gzip'ed zip, 6 bzip2, 7 bzip2'ed tar, 8 bzip2'ed zip
	 */
	private int fileType = ArchiveType.TYPE_UNKNOWN;

	/** original source file */
	private File sourceFile;

	/** uncompressed file */
	private File tempFile;

	/** source for archive entries (file or memory)*/
	private EntrySource entrySource;

	/** archive comment */
	private String comment;
	
	/** zipped archive entries, as read from disk */
	private ArrayList entries;
	
	/**
	 * Supplies the name codecs: createZipEncoder for zip, createJarEncoder for jar, createTarEncoder
	 * for tar and createGzipEncoder for the gzip header.
	 */
	private EncoderFactory encoderFactory;

	/** location of temporary directory */
	private File tempDir;

	/** frame which may display task progress */
	private ArchiveFrame taskRunner;

	private boolean detected = false;

	/**
	 * Constructor
	 * @param viewerFrame frame which may display task progress
	 * @param tempDir location of temporary directory
	 * @param encoderFactory supplier of the text codecs for entry names
	 */
	public ArchiveLoader(ArchiveFrame viewerFrame, File tempDir, EncoderFactory encoderFactory) {
		this.taskRunner = viewerFrame;
		this.tempDir = tempDir;
		this.encoderFactory = encoderFactory;
	}

	/**
	 * Get the archive entries from the loaded file
	 * @return entries
	 */
	public ArrayList getEntries() {
		return entries;
	}
	
	/**
	 * Get the comment which describes the loaded archive
	 * @return archive comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Get type of archive file loaded : zip, gzip, etc
	 * @return file type constant
	 */
	public int getFileType() {
		return fileType;
	}

	/**
	 * Reset archive worker so it can be used again.
	 */
	public void reset() throws IOException {
		entries = null;
		sourceFile = null;
		tempFile = null;
		comment = null;

		// entrySource is null until the first successful load.
		if (entrySource != null) {
			entrySource.close();
		}
	}

	/**
	 * Run a task in the context of the main window
	 * @param listener task listener
	 * @param title task to be shown on progress dialog
	 */
	private void runTask(TaskListener listener, String title) {
		taskRunner.runTask(listener, title);
	}

	/**
	 * Load archive file
	 * @param file the archive file
	 */
	public boolean load(File file) throws IOException, Exception {
		// Returns false only when a decompression step is cancelled; unknown formats throw from
		// detectFileType.
		this.sourceFile = file;

		// detect the type of archive, uncompressing if necessary
		if (detectFileType()) {
			// Build the archive entry list
			if ((fileType == ArchiveType.TYPE_ZIP) || (fileType == ArchiveType.TYPE_ZIP_GZIP) || (fileType == ArchiveType.TYPE_ZIP_BZIP2)) {
				// For type 1 tempFile is the source file itself; for types 5 and 8 it is the
				// decompressed copy.
				loadArchive();
			} else if ((fileType == ArchiveType.TYPE_TAR) || (fileType == ArchiveType.TYPE_TAR_GZIP) || (fileType == ArchiveType.TYPE_TAR_BZIP2)) {
				loadTarEntries();
			} else if (fileType == ArchiveType.TYPE_GZIP) {
				loadSingleFile();
			} else if (fileType == ArchiveType.TYPE_BZIP2) {
				loadRawFile();
			} else {
				throw new Exception("unresolved file type");
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Load a single file by creating an archive entry
	 */
	private void loadSingleFile() throws Exception {
		// simulate loading from an archive file
		entries = new ArrayList(1);
		// A plain gzip file becomes a single entry whose data is read from the original compressed
		// file, not from a temp file.
		GzipFileInfo info = new GzipFileInfo(sourceFile, encoderFactory.createGzipEncoder());
		// When the gzip header stores no name, the archive's own name is used, e.g. "notes.txt.gz"
		// keeps that whole name.
		String fileName = (info.fileName == null) ? sourceFile.getName() : info.fileName;

		entrySource = new FileEntrySource2(sourceFile);

		ArchiveEntry entry = new ArchiveEntry(fileName, false, entrySource, 0);
		entry.setSize(info.uncompressedSize);
		entry.setPackedSize(sourceFile.length());
		entry.setCrc(info.crc);
		entry.setModifiedTime(info.modifiedTime);

		entries.add(entry);

		// load archive comment
		comment = info.comment;
	}

	/**
	 * Load a file which has been uncompressed from .bzip2
	 * by creating a ZipFileEntry
	 */
	private void loadRawFile() {
		entries = new ArrayList(1); // 1 because it's a single file
		// For example, "data.txt.bz2" becomes "data.txt".
		String fileName = stripExtension(sourceFile.getName());

		entrySource = new FileEntrySource(tempFile);

		ArchiveEntry entry = new ArchiveEntry(fileName, false, entrySource, 0);
		// The size is the length of the decompressed temp file; the packed size is the length of
		// the original .bz2 file.
		entry.setSize(tempFile.length());
		entry.setPackedSize(sourceFile.length());
		entry.setModifiedTime(sourceFile.lastModified());

		entries.add(entry);
	}

	/**
	 * Remove an unzip'able extension from a file name
	 * @param name file name
	 * @return stripped name
	 */
	private String stripExtension(String name) {
		String lowerCasePath = name.toLowerCase();

		if (lowerCasePath.endsWith(".bz2") || lowerCasePath.endsWith(".bz") || lowerCasePath.endsWith(".bzip2")) {
			// The test uses lower case but cuts the original name at its last dot, so "Data.BZ2"
			// becomes "Data".
			return name.substring(0, name.lastIndexOf('.'));
		}

		return name;
	}

	/**
	 * Load zip archive entries from the zip file input stream
	 */
	private void loadArchive() throws IOException {
		// A .jar archive takes the Encoding tab's jar setting.
		TextCodec codec = sourceFile.getName().toLowerCase().endsWith(".jar") ? encoderFactory.createJarEncoder() : encoderFactory.createZipEncoder();
		ZipFileReader zipReader = new ZipFileReader(tempFile, codec);

		// The reader also serves as the entry source and stays open until reset() closes it.
		entrySource = zipReader;

		comment = zipReader.getComment();

		// iterate through zip file entries, adding each entry to the list
		ArchiveEntry entry = zipReader.nextEntry();

		// The initial capacity comes from the reader's entry count; the list still grows if more
		// entries are read.
		entries = new ArrayList(zipReader.getEntryCount());

		while (entry != null) {
			entries.add(entry);
			entry = zipReader.nextEntry();
		}
	}

	/**
	 * Load tar archive entries from the tar file input stream
	 */
	private void loadTarEntries() throws java.io.FileNotFoundException, IOException {
		// tarSource is kept to read entry data by offset; the headers are scanned through a
		// separate stream that is closed at the end.
		TarFileSource tarSource = new TarFileSource(tempFile);

		entrySource = tarSource;

		FileInputStream fis = new FileInputStream(tempFile);
		TarInputStream dis = new TarInputStream(fis, encoderFactory.createTarEncoder());
		try {
			TarEntry entry = dis.getNextEntry();

			entries = new ArrayList(300);

			while (entry != null) {
				// The stored offset lets entry data be read later from tarSource without rescanning
				// the archive.
				ArchiveEntry archiveEntry = new ArchiveEntry(entry.getName(), entry.isDirectory(), tarSource, entry.getOffset());

				archiveEntry.setModifiedTime(entry.getModifiedDate().getTime());
				archiveEntry.setSize(entry.getSize());
				// Tar stores entry data uncompressed, so the packed size equals the size.
				archiveEntry.setPackedSize(entry.getSize());

				entries.add(archiveEntry);
				entry = dis.getNextEntry();
			}
		} finally {
			dis.close();
			fis.close();
		}
	}

	/**
	 * Detect file type and preprocess file if necessary
	 * @return true if the detection succeeded
	 */
	private boolean detectFileType() throws IOException {
		// completed stays true unless a decompression step is cancelled.
		boolean completed = true;

		// default file name for non tar files (despite tar + gzip compression)
		tempFile = sourceFile;

		// 262 bytes covers the tar magic "ustar" at offsets 257 to 261 (257 + 5); the zip, gzip
		// and bzip2 signatures fit in the first 4 bytes.
		int headerSize = 262;
		InputStream tempStream = new FileInputStream(sourceFile);
		byte[] buffer = new byte[headerSize];
		int totalBytes = 0;
		int bytesRead = tempStream.read(buffer);

		// read begining of file header
		while (bytesRead > 0 && totalBytes < headerSize) {
			// Repeats short reads until 262 bytes are read or the file ends; a shorter file leaves
			// totalBytes under 262 and so fails every tar test.
			totalBytes += bytesRead;
			bytesRead = tempStream.read(buffer, totalBytes, headerSize - totalBytes);
		}

		tempStream.close();

		// first determine if we are dealing with
		// + a Zip file,
		// + a Gzip file,
		// + a Tar file,
		// + a Gzip'ed Tar file,
		// + a BZip2 file containing a Tar file,
		// + a BZip2 file containing a Zip file, or
		// + a BZip2 file containing an arbitrary uncompressed file

		// if ZIP archive  ???
		if ((totalBytes >= 4) && (buffer[0] == 0x50) && (buffer[1] == 0x4B) && (buffer[2] == 0x03) && (buffer[3] == 0x04)) {
			// Zip local header signature; the archive is read in place.
			fileType = ArchiveType.TYPE_ZIP;
		} else if ((totalBytes >= 4) && (buffer[0] == 0x1F) && (buffer[1] == (byte)0x8B)) {
			// if GZIP or TAR_GZIP archive
			GzipInputStream fileIn = new GzipInputStream(new FileInputStream(sourceFile));

			// Peeks at the first decompressed bytes to tell gzip'ed zip, gzip'ed tar and plain
			// gzip apart; the file is reopened for the actual copy.
			try {
				totalBytes = readFully(fileIn, buffer);
			} finally {
				fileIn.close();
			}

			// if GZIP archive containing ZIP archive  ???
			if ((totalBytes >= 4) && (buffer[0] == 0x50) && (buffer[1] == 0x4B) && (buffer[2] == 0x03) && (buffer[3] == 0x04)) {
				fileType = ArchiveType.TYPE_ZIP_GZIP;

				// uncompress ZIP archive for processing

				// open gzip file
				EntryInput checker = new EntryInput(new FileInputStream(sourceFile));

				// The gzip stream reads through checker, so progress counts compressed bytes,
				// matching the file.length() range.
				GzipInputStream gzipInput = new GzipInputStream(checker);

				GzipHeader header = gzipInput.getHeader();
				// The name is only used in the progress label.
				String name = (header.fileName == null) ? sourceFile.getName() : header.fileName;

				// create temp zip archive file
				// if temp file is not created then we will not be processing ZIP
				completed = copyWithProgress(gzipInput, checker, sourceFile, name, "Decompressing GZip file");

				gzipInput.close();
			} else if	((totalBytes >= headerSize) && (buffer[257] == 0x75) && (buffer[258] == 0x73) && (buffer[259] == 0x74) && (buffer[260] == 0x61) && (buffer[261] == 0x72)) {
				fileType = ArchiveType.TYPE_TAR_GZIP;

				// uncompress Tar archive for processing

				// open gzip file
				EntryInput checker = new EntryInput(new FileInputStream(sourceFile));

				GzipInputStream gzipInput = new GzipInputStream(checker);

				GzipHeader header = gzipInput.getHeader();
				String name = (header.fileName == null) ? sourceFile.getName() : header.fileName;

				// create temp tar archive file
				// if temp file is not created then we will not be processing TAR
				completed = copyWithProgress(gzipInput, checker, sourceFile, name, "Decompressing GZip file");

				gzipInput.close();
			} else {
				// Plain gzip uses no temp file; loadSingleFile reads the source directly.
				fileType = ArchiveType.TYPE_GZIP;
			}
		} else if ((buffer[0] == 0x42) &&	(buffer[1] == 0x5A) && (buffer[2] == 0x68)) {
			// BZIP2 archive which can be a zip archive within a bzip2 archive or
			// a tar archive within a bzip2 archive or just the raw ASCII data bzipped?

			// open bzip2 laden file
			EntryInput checker = new EntryInput(new FileInputStream(sourceFile));

			// Bzip2 content is always decompressed to a temp file first, because its type is only
			// known after decompression.
			InputStream bp2Input = new Bzip2InputStream(checker);

			// create temp archive file
			completed = copyWithProgress(bp2Input, checker, sourceFile, sourceFile.getName(), "Decompressing BZip2 file");

			bp2Input.close();

			// if the temp file was not created because of cancel
			if (!completed) {
				// On cancel, fileType keeps its earlier value and load() returns false.
				return completed;
			}

			// open temp file to determine file type
			tempStream = new FileInputStream(tempFile);

			// Sniffs the decompressed file; a short file may give fewer than 262 bytes.
			totalBytes = readFully(tempStream, buffer);
			tempStream.close();

			// if ZIP archive  ???
			if ((totalBytes >= 4) && (buffer[0] == 0x50) && (buffer[1] == 0x4B) && (buffer[2] == 0x03) && (buffer[3] == 0x04)) {
				fileType = ArchiveType.TYPE_ZIP_BZIP2;
			} else if	((totalBytes >= headerSize) && (buffer[257] == 0x75) && (buffer[258] == 0x73) && (buffer[259] == 0x74) && (buffer[260] == 0x61) && (buffer[261] == 0x72)) {
				// if TAR archive  ???
				fileType = ArchiveType.TYPE_TAR_BZIP2;
			} else {
				// we have an uncompressed file after uncompressing a bzip2 file
				// this only happens with *.bz2 files and there is only one file
				fileType = ArchiveType.TYPE_BZIP2;
			}
		} else if ((totalBytes >= headerSize) && (buffer[257] == 0x75) && (buffer[258] == 0x73) && (buffer[259] == 0x74) && (buffer[260] == 0x61) && (buffer[261] == 0x72)) {
			// check if this is a Tar file?
			fileType = ArchiveType.TYPE_TAR;
		} else if (sourceFile.getName().toLowerCase().endsWith(".tar")) {
			// *.tar files may not have the header bytes where expected
			// but if the extension is correct we will believe it
			fileType = ArchiveType.TYPE_TAR;
		} else {
			// Unknown formats throw instead of returning false, so callers can tell them apart
			// from a cancel.
			throw new IOException("unknown file type");
		}
		return completed;
	}

	/**
	 * Decompress an input stream into a new temporary file,
	 * showing the progress in the main window
	 * @param subInput decompressing input stream
	 * @param checker stream which counts the bytes read from the source file
	 * @param file source file
	 * @param fileName name to be shown on progress dialog
	 * @param title task to be shown on progress dialog
	 * @return true if the copy succeeded
	 */
	private boolean copyWithProgress(InputStream subInput, EntryInput checker, File file, String fileName, String title) throws IOException {
		// Each decompression creates a new temp file, and tempFile then points to it for the
		// loaders.
		tempFile = File.createTempFile("src", null, tempDir);

		java.io.FileOutputStream fos = new java.io.FileOutputStream(tempFile);

		// The range is the source file's length, because checker counts source bytes.
		CopyTask copyTask = new CopyTask(subInput, fos, checker, file.length(), "File : " + fileName);

		// The task state is read right after this call, so this relies on runTask returning only
		// after the task has ended.
		runTask(copyTask, title);

		// State 2 is rethrown as an IOException carrying the cause's class and message; state 0
		// means success; any other state returns false.
		if (copyTask.getState() == 2) {
			Throwable t = copyTask.getError();
			throw new IOException(t.getClass().toString() + ":" + t.getMessage());
		} else if (copyTask.getState() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Read a buffer's worth of data
	 * @param in input stream to read from
	 * @param buffer array to put data into
	 * @return number of bytes read
	 */
	private int readFully(InputStream in, byte[] buffer) throws IOException {
		int totalBytes = 0;
		int bytesRead = in.read(buffer);

		// Stops when the buffer is full, the stream ends, or a read returns 0; for example, a
		// 100-byte stream gives 100.
		while ((bytesRead > 0) && (totalBytes < buffer.length)) {
			totalBytes += bytesRead;
			bytesRead = in.read(buffer, totalBytes, buffer.length - totalBytes);
		}
		return totalBytes;
	}
}
