/*
 * Holds the listing data of one archive member, read either from an existing archive or from a
 * local file that is to be added. The first constructor ties the entry to an EntrySource and an
 * index; the second ties it to a File and reads its size and time at once. Both constructors
 * finish in setPath, which splits the path into directory, name and extension and sets the archive
 * bit for known archive suffixes. Bit flags in one int mark the directory, archive, selected,
 * modified and new states, and openStream reads the local file when there is one, otherwise the
 * source.
 */
package net.zenderen.applications.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.zenderen.archive.ArchiveException;

/**
 * This class represents the contents entry in the archive file.
 */
public class ArchiveEntry  {
    private static String directoryDisplayName = Messages.getText("archiveFile.directory.displayName");
    /**
     * The directory and archive bits are private and survive clearExtraFlags; the public bits are
     * the ones clearExtraFlags drops.
     */
    private static int FLAG_DIRECTORY = 0x01;
    private static int FLAG_ARCHIVE = 0x02;
    public static int FLAG_SELECTED = 0x04;
    public static int FLAG_MODIFIED = 0x08;
    public static int FLAG_NEW = 0x10;
    
    private String path;
    private long modifiedTime;
    private long size;
    private long packedSize;
    private long crc;
    private int flags;
    private String crcHex;
    private String directory;
    private String name;
    private String extension;
    private long offset;
    private long writtenPackedSize;
    private long writtenCrc;

    private File file; // The file should already exist locally from the "file-system" if not null.
    private EntrySource source;
    /**
     * Set only by the first constructor; entries built from a File keep 0 here and a null source.
     */
    private long index;

    public ArchiveEntry(String fileMemberPath, boolean isDirectory, EntrySource source, long index) {
        path = fileMemberPath;
        setFlag(FLAG_DIRECTORY, isDirectory);
        this.source = source;
        this.index = index;
        setPath(fileMemberPath, isDirectory);
    }

    /**
     * packedSize stays -1 until a setter runs, so getRatio then gives a negative figure, e.g. -0.1
     * for a 1000-byte file.
     */
    public ArchiveEntry(String relativePath, File file) {
        this.path = relativePath;
        this.file = file;
        boolean isDir = file.isDirectory();
        setFlag(FLAG_DIRECTORY, isDir);
        modifiedTime = file.lastModified();
        // A directory has no data of its own.
        size = isDir ? 0 : file.length();
        packedSize = -1;
        setPath(relativePath, isDir);
    }
    
    /**
     * Setting ORs the bit in; clearing XORs it out only when it is present, so clearing an unset
     * single bit leaves flags unchanged.
     */
    public void setFlag(int flag, boolean value) {
        if (value) {
            flags = flags | flag;
        } else {
            if ((flags & flag) > 0) {
                flags ^= flag;
            }
        }
    }
    
    public void clearExtraFlags() {
        flags = flags & (FLAG_DIRECTORY | FLAG_ARCHIVE);
    }

    /**
     * True when any bit of flag is set; every defined flag is a low positive bit, so the > 0 test
     * cannot be thrown off by the sign bit.
     */
    public boolean hasFlag(int flag) {
        return ((flags & flag) > 0);
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }


    public String toString() {
        return new StringBuffer().append("archivePath=").append(path).append(" size=").append(size).toString();
    }

    public long getIndex() {
        return index;
    }

    /**
     * Entries from the File constructor read the local file; all others ask source to open this
     * entry, so source must be non-null for them.
     */
    public InputStream openStream() throws IOException, FileNotFoundException, ArchiveException {
        if (file == null) {
            return source.openStream(this);
        }
        return new FileInputStream(file);
    }

    public boolean isArchive() {
        return (flags & FLAG_ARCHIVE) > 0;
    }

    public boolean isOnDisk() {
        return (file != null);
    }
    
    public boolean isDirectory() {
        return (flags & FLAG_DIRECTORY) > 0;
    }

    public String getPath() {
        return this.path;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }
    
    public void setModifiedTime(long time) {
        this.modifiedTime = time;
    }

    public long getSize() {
        return size;
    }
    
    public void setSize(long size) {
        this.size = size;
    }
    
    public long getPackedSize() {
        return packedSize;
    }
    
    public void setPackedSize(long packedSize) {
        this.packedSize = packedSize;
    }

    public long getWrittenPackedSize() {
        return writtenPackedSize;
    }

    public void setWrittenPackedSize(long writtenPackedSize) {
        this.writtenPackedSize = writtenPackedSize;
    }

    public long getWrittenCrc() {
        return writtenCrc;
    }

    public void setWrittenCrc(long writtenCrc) {
        this.writtenCrc = writtenCrc;
    }

    public float getRatio() {
        float pSize = packedSize;
        float uSize = size;

        float ratio = 0.0F;
        // Packed size as a percentage of the unpacked size, e.g. 250 of 1000 bytes gives 25.0; a
        // zero size gives 0 instead of dividing by zero.
        if (uSize != 0) {
            ratio = (pSize / uSize) * 100.0F;
        }

        return ratio;
    }

    public long getCrc() {
        return crc;
    }
    
    public void setCrc(long crc) {
        // crcHex follows crc in lowercase hex without leading zeros, e.g. 0x0ABC gives "abc"; it
        // stays null until setCrc is first called.
        this.crc = crc;
        crcHex = Long.toHexString(crc);
    }

    public String getCrcHex() {
        return crcHex;
    }

    public String getName() {
        return name;
    }
    
    public String getDirectory() {
        return directory;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * The suffix test at the end is case-sensitive and only ever sets the archive bit. A directory
     * name produced here keeps its trailing slash, so it never matches.
     */
    private void setPath(String path, boolean isDirectory) {
        if (isDirectory) {
            // format is <path><filename>/
            directory = path;
            char ch;
            int fileNameSeparatorIndex = -1;
            // ends with '/' - so make sure we skip past that.
            for (int i = path.length() -2; i > -1; i--) {
                ch = path.charAt(i);
                if (ch == '\\' || ch == '/') {
                    fileNameSeparatorIndex = i;
                    break;
                }
            }

            if (fileNameSeparatorIndex != -1) {
                name = path.substring(fileNameSeparatorIndex + 1);
            } else {
                // No extra path info needs to be added
                name = path;
            }

            extension = directoryDisplayName;
        } else {
            // A null file path leaves name, directory and extension null and skips the archive
            // check below.
            if (path == null) return;
            // format is <path><filename>.<extension>
            char ch;
            int lastFileNameSeparatorIndex = -1;
            int extensionSeparatorIndex = -1;
            // One pass records the last separator and the last dot, and the dot counts only when
            // it comes after the last separator. So "a/b.tar.gz" gives name "b.tar.gz", directory
            // "a/" and extension "gz", while "v1.2/readme" gets no extension.
            for (int i = 0; i < path.length(); i++) {
                ch = path.charAt(i);
                if (ch == '\\' || ch == '/') {
                    lastFileNameSeparatorIndex = i;
                } else if (ch == '.') {
                    extensionSeparatorIndex = i;
                }
            }
            if (extensionSeparatorIndex != -1 && extensionSeparatorIndex > lastFileNameSeparatorIndex) {
                this.extension = path.substring(extensionSeparatorIndex + 1, path.length());
            } else {
                extension = "";
            }

            name = path.substring(lastFileNameSeparatorIndex+1, path.length());
            directory = path.substring(0, lastFileNameSeparatorIndex +1);
        }
        // Check whether this member is actually an archive file.
        if (name.endsWith(".tar.gz") ||
            name.endsWith(".tgz") ||
            name.endsWith(".taz")) {
            // tgzFile.tar.gz, tgzFile.tgz, tgzFile.taz
            setFlag(FLAG_ARCHIVE, true);
        } else if (name.endsWith(".gz")) {
            // gzFile.gz
            setFlag(FLAG_ARCHIVE, true);
        } else if (name.endsWith(".tar")) {
            // tarFile.tar
            setFlag(FLAG_ARCHIVE, true);
        } else if (name.endsWith(".zip") || name.endsWith(".jar")) {
            // zipFile.zip, jarFile.jar
            setFlag(FLAG_ARCHIVE, true);
        }
    }

}
