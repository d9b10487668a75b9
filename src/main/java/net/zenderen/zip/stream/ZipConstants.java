package net.zenderen.zip.stream;

/**
 * Offsets below count from the first byte of each record's signature. Every multi-byte field is
 * little-endian.
 */
public interface ZipConstants {
    // compression type
    static final int STORED = 0;
    static final int DEFLATED = 8;

    // signatures and header lengths
    static final long LOCSIG = 0x4034b50L;
    static final long EXTSIG = 0x8074b50L;
    static final long CENSIG = 0x2014b50L;
    static final long ENDSIG = 0x6054b50L;

    /**
     * These are the fixed parts only. A local header spans 30 bytes plus the name and extra
     * lengths, e.g. 30 + 9 + 0 = 39 for a nine-byte name.
     */
    static final int LOCHDR = 30;
    /**
     * This length includes the 4-byte signature, so the three fields sit at 4, 8 and 12.
     */
    static final int EXTHDR = 16;
    static final int CENHDR = 46;
    /**
     * The archive comment follows these 22 bytes.
     */
    static final int ENDHDR = 22;

    // local file header field offsets
    static final int LOCVER = 4;  // version needed to extract
    static final int LOCFLG = 6;  // general purpose bit flag
    static final int LOCHOW = 8;  // compression method
    static final int LOCTIM = 10; // modification time
    static final int LOCCRC = 14; // uncompressed file crc-32 value
    static final int LOCSIZ = 18; // compressed size
    static final int LOCLEN = 22; // uncompressed size
    static final int LOCNAM = 26; // file name length
    static final int LOCEXT = 28; // extra field length

    // extra local (data descriptor) field offsets
    static final int EXTCRC = 4;  // uncompressed file crc-32 value
    static final int EXTSIZ = 8;  // compressed size
    static final int EXTLEN = 12; // uncompressed size

    // central directory header field offsets
    static final int CENVEM = 4;  // version made by
    static final int CENVER = 6;  // version needed to extract
    static final int CENFLG = 8;  // general purpose bit flag
    static final int CENHOW = 10; // compression method
    static final int CENTIM = 12; // modification time
    static final int CENCRC = 16; // uncompressed file crc-32 value
    static final int CENSIZ = 20; // compressed size
    static final int CENLEN = 24; // uncompressed size
    static final int CENNAM = 28; // file name length
    static final int CENEXT = 30; // extra field length
    static final int CENCOM = 32; // file comment length
    static final int CENDSK = 34; // disk number start
    static final int CENATT = 36; // internal file attributes
    static final int CENATX = 38; // external file attributes
    static final int CENOFF = 42; // relative offset of local header

    // end of central directory field offsets
    static final int ENDSUB = 8;  // number of entries on this disk
    static final int ENDTOT = 10; // total number of entries
    static final int ENDSIZ = 12; // central directory size in bytes
    static final int ENDOFF = 16; // offset of first CEN header
    static final int ENDCOM = 20; // zip file comment length
}
