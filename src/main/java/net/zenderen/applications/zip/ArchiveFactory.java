/*
 * Builds the output stream chain for a new archive and wraps it in a task that does the writing.
 * The file is opened and buffered first, and the type then picks the layers: a zip or tar writer
 * directly on the buffer, a zip or tar writer on top of a gzip or bzip2 stream, or, for a single
 * entry, a bare gzip or bzip2 stream fed from that entry's data. Zip writers go to an
 * ArchiveSaveTask, tar writers to an EntryWriteTask and bare streams to a StreamCopyTask, and the
 * caller runs whichever task is returned.
 */
package net.zenderen.applications.zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import net.zenderen.archive.EntryInput;
import net.zenderen.archive.bzip2.BZip2OutputStream;
import net.zenderen.gzip.GzipHeader;
import net.zenderen.gzip.GzipOutputStream;
import net.zenderen.archive.tar.TarWriter;
import net.zenderen.charset.TextCodec;
import net.zenderen.zip.stream.ZipWriter;
import net.zenderen.components.TaskListener;

public class ArchiveFactory {

  private ArchiveFactory() {
  }
  /**
   * archiveFile receives the bytes, while saveFile only supplies the name used for the .jar check
   * and the task label.
   */
  public static TaskListener createArchive(int type, ArchiveEntry[] entries, File archiveFile, String comment, Prefs prefs, File saveFile, EncoderFactory encodings)
                                                                                                                                                                  throws IOException {

    TarWriter tar = null;
    GzipHeader header = null;
    EntryInput in = null;
    TaskListener task;
    FileOutputStream fOut = new FileOutputStream(archiveFile);
    BufferedOutputStream f = new BufferedOutputStream(fOut);

    if (type == ArchiveType.TYPE_ZIP) {
      // A .jar archive takes the Encoding tab's jar setting.
      TextCodec codec = saveFile.getName().toLowerCase().endsWith(".jar") ? encodings.createJarEncoder() : encodings.createZipEncoder();
      ZipWriter zip = new ZipWriter(f, codec);
      // Plain zip always uses prefs.compressionLevel; useDefaultLevel is consulted only when zip
      // sits inside gzip or bzip2.
      zip.setCompressionLevel(prefs.compressionLevel);
      if (comment != null) {
        zip.setComment(comment);
      }
      task = new ArchiveSaveTask(entries, zip);

    } else if (type == ArchiveType.TYPE_TAR) {
      tar = new TarWriter(f, encodings.createTarEncoder());
      task = new EntryWriteTask(entries, tar);

    } else if (type == ArchiveType.TYPE_TAR_GZIP || (type == ArchiveType.TYPE_GZIP && entries.length > 1)) {
      header = new GzipHeader();
      header.modifiedTime = (new Date()).getTime();
      // In every gzip branch the header level comes from prefs.bufferSize, not from
      // compressionLevel.
      header.compressionLevel = prefs.bufferSize;
      header.comment = comment;
      GzipOutputStream gZipOut = new GzipOutputStream(f, header, encodings.createGzipEncoder());
      tar = new TarWriter(gZipOut, encodings.createTarEncoder());
      task = new EntryWriteTask(entries, tar);

    } else if (type == ArchiveType.TYPE_ZIP_GZIP) {
      // This header gets no comment; the comment is stored by the zip writer instead.
      header = new GzipHeader();
      header.modifiedTime = (new Date()).getTime();
      header.compressionLevel = prefs.bufferSize;
      GzipOutputStream gZipOut = new GzipOutputStream(f, header, encodings.createGzipEncoder());
      ZipWriter zip = new ZipWriter(gZipOut, encodings.createZipEncoder());
      // With useDefaultLevel set, the zip writer is given level 0 instead of the user's level.
      zip.setCompressionLevel(prefs.useDefaultLevel ? 0 : prefs.compressionLevel);
      if (comment != null) {
        zip.setComment(comment);
      }
      task = new ArchiveSaveTask(entries, zip);

    } else if (type == ArchiveType.TYPE_GZIP) {
      // a single entry is compressed directly, without a tar container
      header = new GzipHeader();
      header.compressionLevel = prefs.bufferSize;
      header.fileName = entries[0].getName();
      // Unlike the tar-in-gzip header, this one carries the entry's own name and modification time
      // rather than the current time.
      header.modifiedTime = entries[0].getModifiedTime();
      header.comment = comment;
      // The entry stream is opened before any compressor exists; if opening fails, the buffered
      // output and its file are closed before the exception is rethrown.
      try {
        in = new EntryInput(entries[0].openStream());
      } catch (IOException e) {
        f.close();
        throw e;
      }
      GzipOutputStream gZipOut = new GzipOutputStream(f, header, encodings.createGzipEncoder());
      task = new StreamCopyTask(in, gZipOut, entries[0].getSize(), "Saving : " + saveFile.getName());

    } else if (type == ArchiveType.TYPE_ZIP_BZIP2) {
      // The bzip2 stream takes its level from prefs.zipLevel in every bzip2 branch.
      BZip2OutputStream bzipOut = new BZip2OutputStream(f, prefs.zipLevel);
      ZipWriter zip = new ZipWriter(bzipOut, encodings.createZipEncoder());
      zip.setCompressionLevel(prefs.useDefaultLevel ? 0 : prefs.compressionLevel);
      if (comment != null) {
        zip.setComment(comment);
      }
      task = new ArchiveSaveTask(entries, zip);

    } else if (type == ArchiveType.TYPE_TAR_BZIP2 || (type == ArchiveType.TYPE_BZIP2 && entries.length > 1)) {
      BZip2OutputStream bzipOut = new BZip2OutputStream(f, prefs.zipLevel);
      tar = new TarWriter(bzipOut, encodings.createTarEncoder());
      task = new EntryWriteTask(entries, tar);

    } else if (type == ArchiveType.TYPE_BZIP2) {
      try {
        in = new EntryInput(entries[0].openStream());
      } catch (IOException e) {
        f.close();
        throw e;
      }
      BZip2OutputStream bzipOut = new BZip2OutputStream(f, prefs.zipLevel);
      task = new StreamCopyTask(in, bzipOut, entries[0].getSize(), "Saving : " + saveFile.getName());
    } else {
      throw new IOException("Unknown file type");
    }
    return task;
  }
}
