/*
 * Maps archive file names to the integer type codes declared here and back to short labels, and
 * checks a file's leading bytes for a known archive signature. detectType works only on the name's
 * suffix and falls back to TYPE_ZIP, so it never returns TYPE_UNKNOWN. isArchiveFile opens the
 * file and examines at most its first 262 bytes.
 */
package net.zenderen.applications.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ArchiveType {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_ZIP = 1;
    public static final int TYPE_TAR = 2;
    public static final int TYPE_GZIP = 3;
    public static final int TYPE_TAR_GZIP = 4;
    public static final int TYPE_ZIP_GZIP = 5;
    public static final int TYPE_BZIP2 = 6;
    public static final int TYPE_TAR_BZIP2 = 7;
    public static final int TYPE_ZIP_BZIP2 = 8;
    
    private ArchiveType() {
    }
    
    /**
     * TYPE_UNKNOWN and any undefined code give "???".
     */
    public static String getTypeName(int type) {
        switch (type) {
            case TYPE_ZIP: return "zip";
            case TYPE_TAR: return "tar";
            case TYPE_GZIP: return "gzip";
            case TYPE_TAR_GZIP: return "tar.gzip";
            case TYPE_ZIP_GZIP: return "zip.gzip";
            case TYPE_BZIP2: return "bzip2";
            case TYPE_TAR_BZIP2: return "tar.bzip2";
            case TYPE_ZIP_BZIP2: return "zip.bzip2";
            default: return "???";
        }
        
    }

    /**
     * Return the archive type implied by the file name's extension.
     * @param  fileName File to check.
     * @return int archive type; zip if no known extension matches.
     */
    public static int detectType(String fileName) {
        // C:\data\blah.ZIP --> C:\data\blah.zip
        String newFileName = fileName;  // leave the original file name alone.
        // Lowercasing makes every suffix test case-insensitive. Longer compound suffixes are
        // tested before their tails, so "x.tar.gz" returns TYPE_TAR_GZIP before the ".gz" test is
        // reached, and "x.zip.gz" reaches TYPE_ZIP_GZIP before TYPE_GZIP. A null name throws
        // NullPointerException.
        newFileName = newFileName.toLowerCase();

        // Check the most common extensions - zip, jar, war, ear, tar.gzip, tgz, tar.gz, tar, gzip, gz, z
        if (newFileName.endsWith(".zip")
            || newFileName.endsWith(".jar")
            || newFileName.endsWith(".war")
            || newFileName.endsWith(".ear")) {
                return TYPE_ZIP;
        } else if (newFileName.endsWith(".tar.gzip")
            || newFileName.endsWith(".tar.gz")
            || newFileName.endsWith(".tgz")
            || newFileName.endsWith(".tar-gz")
            || newFileName.endsWith(".tar.z")) {
            return TYPE_TAR_GZIP;
        } else if (newFileName.endsWith(".tar")) {
            return TYPE_TAR;
        } else if (newFileName.endsWith(".zip.gzip")
            || newFileName.endsWith(".zip.gz")
            || newFileName.endsWith(".zip.z")) {
            return TYPE_ZIP_GZIP;
        } else if (newFileName.endsWith(".gzip")
            || newFileName.endsWith(".gz")
            || newFileName.endsWith(".z")) {
            return TYPE_GZIP;
        } else if (newFileName.endsWith(".zip.bz2")
            || newFileName.endsWith(".zip.bz")
            || newFileName.endsWith(".zip.bzip2")) {
            return TYPE_ZIP_BZIP2;
        } else if (newFileName.endsWith(".tar.bz2")
            || newFileName.endsWith(".tbz2")
            || newFileName.endsWith(".tbz")) {
            return TYPE_TAR_BZIP2;
        } else if (newFileName.endsWith(".bz2")
            || newFileName.endsWith(".bz")
            || newFileName.endsWith(".bzip2")) {
            return TYPE_BZIP2;
        }

        return TYPE_ZIP;
    }

    public static boolean isArchiveFile(File file) {
        try (InputStream is = new FileInputStream(file)) {
            int headerLen = 262;
            byte[] header = new byte[headerLen]; // 257-261 is for TAR identifier.

            // Fill the initial buffer.
            int cnt = is.read(header);
            int len = 0;
            // read may return fewer bytes than asked for, so the loop repeats until the buffer is
            // full or read returns -1 at end of file; e.g. reads of 100 and then 162 bytes fill
            // it. len ends as the count of valid bytes.
            while (cnt > 0 && len < headerLen) {
                len += cnt;
                cnt = is.read(header, len, headerLen - len);
            }

            // A .tar name is accepted on the name alone, even for an empty file, but only after
            // the file has opened and been read without error.
            if (file.getName().toLowerCase().endsWith(".tar")) {
                return true;
            }
            
            // Fewer than 4 bytes cannot hold the signatures tested below.
            if (len < 4) {
                return false;
            }

            if (header[0] ==  'B' && header[1] == 'Z' && header[2] == 'h' ) {
                return true;    // "BZh" identifier (bzip2 compressed file)
            }
            if (header[0] == 0x50 && header[1] == 0x4b && header[2] == 0x03 && header[3] == 0x04 ) {
                return true;    // "PK\003\004" identifier
            }
            if (header[0] == 0x1F && header[1] == (byte) 0x8B ) {
                return true;    // 1F 8B identifier
            }
            // The tar marker test needs all 262 bytes, so shorter files with none of the
            // signatures above are rejected.
            if (len < headerLen) {
                return false;
            }
            if (header[257] != 'u' || header[258] != 's' || header[259] != 't' || header[260] != 'a' || header[261] != 'r' ) {
                return false;
            }
        } catch (Exception exc) {
            return false;
        }
        return true;
    }
}
