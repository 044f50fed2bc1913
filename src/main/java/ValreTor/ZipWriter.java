/*
 * Writes a ZIP archive to an output channel entry by entry. putNextEntry writes a local header
 * with placeholder CRC and sizes, write sends data through storing, chunked compression or the
 * deflater base class, and closeEntry works out the sizes, patches the header or appends a data
 * descriptor, and records the entry. finish then writes the central directory, an optional Zip64
 * end record and locator, and the end record. archiveOffset tracks where the next local header
 * starts. A mark and restore pair lets a markable channel be cut back to an earlier state.
 */
package ValreTor;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

public class ZipWriter extends DeflaterOutput implements ZipEntrySink {

    private boolean zip64 = false;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setZip64(boolean val) {
        zip64 = val;
    }

    /**
     * Builds the 12-byte traditional encryption header: random bytes, then a check value in the
     * last bytes, taken from the DOS-time argument when a data descriptor is used and otherwise
     * from bits 16 to 31 of the CRC argument. Each byte is then encrypted and fed into the key
     * state, so the keys are already advanced when entry data follows.
     */
    private void initEncryption(byte[] ekey, long headerOffset, int entryNum, boolean useSequence) {
        cryptoKeys = new ZipCryptoKeys(ekey);
        cryptoHeader = new byte[12];
        Random rnd = new SecureRandom();
        rnd.nextBytes(cryptoHeader);
        if (useSequence) {
            cryptoHeader[11] = (byte) (entryNum >> 8);
        } else {
            cryptoHeader[10] = (byte) (headerOffset >> 16);
            cryptoHeader[11] = (byte) (headerOffset >> 24);
        }
        for (int i = 0; i < 12; i++) {
            byte cipherChar = (byte) (cryptoHeader[i] ^ cryptoKeys.nextByte());
            cryptoKeys.update(cryptoHeader[i]);
            cryptoHeader[i] = cipherChar;
        }
    }

    private String comment = "";
    private AesKeyCache encryptor = null;
    byte[] cryptoHeader;
    private ZipEntryData currentEntry = null;
    /**
     * Finished entries in write order; finish sets it to null, and that null is how later calls
     * detect a finished archive.
     */
    private Vector entries = new Vector();
    private Crc32Checksum checksum = new Crc32Checksum();
    /**
     * Counts the uncompressed bytes given to write for the current entry.
     */
    long entryBytes = 0;
    /**
     * Offset of the next local header; at finish time it is also where the central directory
     * starts.
     */
    long archiveOffset = 0;
    private int restoreEntries;
    private long restoreOffset;
    String charsetName = "";

    public ZipWriter(OutputChannel out, ArchiveContext conn, String charsetName) {
        super(out, conn);
        this.charsetName = charsetName;

        // A connection that listens for writers is given this writer.
        if (conn instanceof WriterListener) {
            ((WriterListener) conn).attach(this);
        }
    }

    /**
     * addEntries
     *
     * @param entries ZipEntryData[]
     */
    public void addEntries(ZipEntryData[] entries) {
        // Entries added here are listed in the central directory before any entries written later;
        // setOffset sets where the next local header will start.
        for (int i = 0; i < entries.length; i++) {
            this.entries.add(entries[i]);
        }
    }

    /**
     * setOffset
     *
     * @param archiveOffset long
     */
    public void setOffset(long archiveOffset) {
        this.archiveOffset = archiveOffset;
    }

    private int computeFlags(ZipEntryData entry) {
        // -1 means no override; any other value is used exactly as stored.
        if (entry.getFlagsOverride() != -1) {
            return entry.getFlagsOverride();
        }
        int flag = 0;
        // Bit 0 marks encryption, bit 3 marks that CRC and sizes follow the data, and bit 11 marks
        // names in a non-legacy charset.
        if (entry.isEncrypted()) {
            flag |= 1;
        }
        if (out.isSequential() || entry.hasDataDescriptor()) {
            flag |= 8;
        }
        if (!PathUtils.isLegacyEncoding(charsetName)) {
            flag |= (1 << 11);
        }

        // For methods 8 and 9, levels 1, 2 and 6 set bits 1 and 2 to 3, 2 and 1; any other level
        // leaves them at zero.
        if (entry.getMethod() == 8 || entry.getMethod() == 9) {
            if (entry.getLevel() == 1) {
                flag |= 6;
            } else if (entry.getLevel() == 2) {
                flag |= 4;
            } else if (entry.getLevel() == 6) {
                flag |= 2;
            }
        }

        return flag;
    }

    /**
     * markRestore
     */
    public void markRestore() throws IOException {
        // Does nothing on a channel that cannot mark, and restore then fails with "No restore
        // point marked."
        if (out instanceof MarkableOutput) {
            ((MarkableOutput) out).mark("restore");
            restoreEntries = entries.size();
            restoreOffset = archiveOffset;
        }
    }

    /**
     * restore
     */
    public void restore()
            throws OpcException, IOException {
        // The open entry is dropped, the channel is cut back to the mark, the entry list and
        // offset go back to their saved values, and finish writes a directory covering only the
        // entries kept.
        currentEntry = null;
        if (out instanceof MarkableOutput) {
            if (!((MarkableOutput) out).seekToMark("restore")) {
                throw new OpcException(199, "Unable to restore file.");
            }
            ((MarkableOutput) out).truncate();
            entries.setSize(restoreEntries);
            archiveOffset = restoreOffset;
            finish();
        } else {
            throw new OpcException(199, "No restore point marked.");
        }
    }

    /**
     * putNextEntry
     *
     * @param entry ZipEntryData
     */
    public void putNextEntry(final ZipEntryData entry)
            throws IOException {
        // A null entry list means finish has already run.
        if (entries == null) {
            throw new OpcException(199, "Can't put another zip entry -- stream was finished!");
        }
        int emethod = entry.getMethod();
        if (emethod == 98) {
            throw new OpcException(199, "PPMd compression (method 98) is not supported.");
        }
        // Stored entries (method 0) start with a compressed size equal to their size.
        if (emethod == 0) {
            entry.setCompressedSize(entry.getSize());
        }

        // Putting a new entry closes any entry still open first, so callers may skip closeEntry.
        if (this.currentEntry != null) {
            closeEntry();
        }


        entry.setOffset(archiveOffset);
        entry.setMethod(emethod);
        // A channel that can't seek back to the header needs the sizes and CRC after the data.
        if (out.isSequential()) {
            entry.setDataDescriptor(true);
        }
        writeInt(0x04034b50); // header
        writeShort(entry.getVersion());
        writeShort(computeFlags(entry));
        writeShort(entry.getHeaderMethod());
        writeInt(entry.getDosTime()); // dos time

        // The CRC and both sizes are written as zeros at this mark and filled in later by
        // writeDataDescriptor when the channel can seek back.
        out.mark("descriptor"); // filled in by writeDataDescriptor
        writeInt(0); // crc
        writeInt(0); // compressed size
        writeInt(0); // size

        byte[] encodedPath = encodeName(entry.getName());
        if (entry.isAes()) {
            entry.addAesExtra();
        }

        int extraLength = entry.getExtra().length;
        int extraSize = extraLength;
        if (entry.isZip64()) {
            // Zip64 entries reserve 20 more extra bytes: a 4-byte field header plus two 8-byte
            // sizes.
            extraSize += 16 + 4;
        }

        writeShort(encodedPath.length);
        writeShort(extraSize);
        out.write(encodedPath, 0, encodedPath.length);

        if (entry.isZip64()) {
            // The placeholder at this mark is rewritten with the real sizes when the entry is
            // closed.
            out.mark("zip64header");
            writeInt(0);
            writeLong(0L);
            writeLong(0L);
        }

        out.write(entry.getExtra(), 0, extraLength);

        entryBytes = 0;

        currentEntry = entry;
        checksum.reset();

        // Only methods 8, 98 and 12 use the compressor, and it is reset here for each entry.
        if (emethod == 8 || emethod == 98 || emethod == 12) {
            compressor.reset(emethod);
        }

        if (entry.isEncrypted()) {
            if (entry.isAes()) {
                // A single AES key cache is created for the first AES entry and reused by later
                // ones; an explicit key on an entry replaces its key and pins it as fixed.
                if (encryptor == null) {
                    encryptor = new AesKeyCache();
                    encryptor.setFixedKey(!entry.isKeyPerEntry());
                }
                if (entry.getAesKey() != null && entry.getAesKey().length > 0) {
                    encryptor.key = entry.getAesKey();
                    encryptor.setFixedKey(true);
                }
                // out is wrapped here and unwrapped again in closeEntry, so an AES entry must be
                // closed before its header can be patched.
                out = new AesOutput(out, entry.getAesStrength(), entry.getPassword(), encryptor);
                cryptoKeys = null;
            } else {
                // The entry's CRC must already be set when no data descriptor is used, because it
                // becomes the header's check value.
                initEncryption(entry.getPassword(), entry.getCrc(), entry.getDosTime(),
                entry.hasDataDescriptor());
                out.write(cryptoHeader, 0, cryptoHeader.length);
            }
        } else {
            // make sure we're not using the crypto stream.
            cryptoKeys = null;
        }
    }

    /**
     * closeEntry
     */
    public void closeEntry() throws IOException {
        if (currentEntry == null) {
            throw new OpcException(199, "current entry is null");
        }
        // For compressed methods the compressor is finished first, so its byte count covers all
        // output for the entry.
        if (currentEntry.getMethod() == 8 || currentEntry.getMethod() == 98 || currentEntry.getMethod() == 12) {
            super.finish();
        }

        long encryptedSize;
        if (currentEntry.getMethod() == 8 || currentEntry.getMethod() == 98 || currentEntry.getMethod() == 12) {
            encryptedSize = compressor.getBytesWritten();
        } else {
            encryptedSize = entryBytes;
        }

        // Traditional encryption adds the 12 header bytes to the stored size; AES adds the
        // wrapper's overhead and stores a CRC of 0. Unencrypted entries take the CRC computed
        // during write.
        if (currentEntry.getPassword().length > 0 && currentEntry.isEncrypted()) {
            if (!currentEntry.isAes()) {
                if (currentEntry.hasDataDescriptor()) {
                    currentEntry.setCrc(checksum.getValue());
                }
                encryptedSize += cryptoHeader.length;
            } else {
                AesOutput encryptStream = (AesOutput) out;
                out = encryptStream.detach();
                encryptedSize += encryptStream.getOverheadLength();
                currentEntry.setCrc(0L);
            }
        } else {
            currentEntry.setCrc(checksum.getValue());
        }

        currentEntry.setSize(entryBytes);
        currentEntry.setCompressedSize(encryptedSize);
        archiveOffset += encryptedSize;
        // The local header is 30 fixed bytes plus name and extra, plus 20 for Zip64: a 5-byte
        // name, no extra and 100 stored bytes move the offset by 135.
        archiveOffset += 30 + encodeName(currentEntry.getName()).length +
                currentEntry.getExtra().length + (currentEntry.isZip64() ? 20 : 0);

        writeDataDescriptor();

        entries.add(currentEntry);
        currentEntry = null;
    }

    /**
     * writeDataDescriptor
     */
    public void writeDataDescriptor() throws IOException {
        // seekToMark reports whether the channel could return to the placeholder fields, which
        // decides between patching them and writing a descriptor.
        boolean useDescriptor = out.seekToMark("descriptor");
        long csize = currentEntry.getCompressedSize();
        entryBytes = currentEntry.getSize();

        // Patching in place happens only for entries without a descriptor on a seekable channel;
        // Zip64 entries get 0xFFFFFFFF in both size fields and the real sizes in the reserved
        // extra field.
        if (!currentEntry.hasDataDescriptor() && useDescriptor) {
            if (useDescriptor) {
                writeInt((int) currentEntry.getCrc());
                if (!currentEntry.isZip64()) {
                    writeInt((int) csize);
                    writeInt((int) entryBytes);
                } else {
                    // sizes are stored in the zip64 extra field
                    writeInt(0xFFFFFFFF);
                    writeInt(0xFFFFFFFF);
                    out.seekToEnd();
                    out.seekToMark("zip64header");

                    writeShort(0x0001);
                    writeShort(16);
                    writeLong(entryBytes);
                    writeLong(csize);
                }
                out.seekToEnd();
            }
        } else {
            if (useDescriptor) {
                out.seekToEnd();
            }
            // The descriptor is a signature, the CRC and both sizes: 16 bytes, or 24 with 8-byte
            // sizes when the writer is in Zip64 mode, and the offset grows by the same amount.
            writeInt(0x08074b50);
            writeInt((int) currentEntry.getCrc());
            if (zip64) {
                writeLong(csize);
                writeLong(entryBytes);
            } else {
                writeInt((int) csize);
                writeInt((int) entryBytes);
            }
            archiveOffset += (16 + (zip64 ? 8 : 0));
            out.flush();

            currentEntry.setDescriptorLength((zip64 ? 24 : 16));
        }
    }

    /**
     * write
     *
     * @param buffer   byte[]
     * @param offset   int
     * @param size int
     */
    @Override
    public void write(byte[] buffer, int offset, int size) throws IOException {
        if (currentEntry == null) {
            throw new OpcException(199, "current entry is null");
        }
        // With a password and no data descriptor the CRC was set beforehand, so the checksum is
        // not updated.
        if (currentEntry.getPassword().length == 0 || currentEntry.hasDataDescriptor()) {
            checksum.update(buffer, offset, size);
        }
        if (currentEntry.getMethod() == 0) {
            // if we're encrypting it locally we'll need to do it here.
            if (currentEntry.needsCipher()) {
                // Stored, locally encrypted data is enciphered in place, so the caller's buffer
                // holds ciphertext afterwards.
                for (int i = offset; i < offset + size; i++) {
                    byte cipherChar = (byte) (buffer[i] ^ cryptoKeys.nextByte());
                    cryptoKeys.update(buffer[i]);
                    buffer[i] = cipherChar;
                }
            }
            out.write(buffer, offset, size);
        } else if (currentEntry.getMethod() == 12) {
            writeChunks(buffer, offset, size);
        } else {
            super.write(buffer, offset, size);
        }
        // Counted before compression, so this becomes the entry's uncompressed size.
        entryBytes += size;
    }

    private void writeChunks(byte[] buffer, int offset, int size) throws IOException {
        int toDo;
        while (size > 0) {
            // Input goes to the compressor in pieces of at most 1000 bytes; 2500 bytes go in as
            // 1000, 1000 and 500.
            toDo = (size < 1000) ? size : 1000;
            compressor.setInput(buffer, offset, toDo);
            compressor.compress(null, 0, 0);
            offset += toDo;
            size -= toDo;
        }
    }

    /**
     * writeSafe
     *
     * @param body byte[]
     * @param size int
     */
    public void writeSafe(byte[] body, int off, int size) {
        // Checked exceptions from the base write are rethrown as RuntimeException.
        try {
            super.writeBytes(body, off, size);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] encodeName(final String name) throws IOException {
        try {
            // An empty charset name uses the default encoding; a failed encoding becomes an
            // IOException that names the charset.
            if (charsetName.equals("")) {
                return PathUtils.encode(name);
            }
            return PathUtils.encodeWith(name, charsetName);
        } catch (OpcException e) {
            throw new IOException("Invalid encoding " + charsetName + ".");
        }
    }

    private void requireZip64(ZipEntryData entry) throws IOException {
        // Large values need both the entry and the writer to be in Zip64 mode.
        if (!entry.isZip64()) {
            throw new IOException("Expected to be writing Zip64 format archive.");
        }
        if (!zip64) {
            throw new IOException("Expected to be writing Zip64 format archive.");
        }
    }

    /**
     * writeZip64EndRecord
     *
     * @param entries            int
     * @param totalDirectorySize int
     */
    public void writeZip64EndRecord(int entries, int totalDirectorySize) throws IOException {
        long dirSize = totalDirectorySize;
        long totalEntries = entries;
        writeInt(0x06064b50); // zip 64 end record sig.
        // 44 is the record length after the size field: the 56-byte record minus its 4-byte
        // signature and 8-byte size.
        writeLong(44L); // zip 64 end of dir record size.
        writeShort(45); // version created by (4.5 for ZIP 64)
        writeShort(45); // version needed to extract
        // This single 8-byte zero fills both 4-byte disk-number fields.
        writeLong(0L); // disk number
        writeLong(totalEntries); // total entries on disk.
        writeLong(totalEntries); // total entries in central dir.
        writeLong(dirSize); // size of central dir.
        writeLong(archiveOffset); // offset to start of dir from zero.
        writeInt(0x07064b50); // zip 64 locator sig
        writeInt(0); // zip 64 disk number.
        // The Zip64 end record comes right after the central directory, so its offset is the
        // directory start plus its size.
        writeLong(archiveOffset + totalDirectorySize); // zip 64 end record offset
        writeInt(1); // total number of disks
    }

    /**
     * finish
     */
    @Override
    public void finish() throws IOException {
        if (entries == null) {
            return;
        }

        // An entry still open is closed first, so its record is included in the directory.
        if (currentEntry != null) {
            closeEntry();
        }

        byte[] outComment = encodeName(comment);
        int totalDirectorySize = 0;
        // Each central record has 46 fixed bytes followed by the name, the Zip64 field, the extra
        // and the comment; these are added to totalDirectorySize.
        for (int i = 0; i < entries.size(); i++) {
            int entryOffsetSize = 0;

            ZipEntryData entry = (ZipEntryData) entries.get(i);
            int entryVersion = entry.getHeaderMethod();

            writeInt(0x02014b50); // header
            writeShort(entry.getVersion()); // version made by
            writeShort(entry.getVersion()); // version needed
            writeShort(computeFlags(entry));
            writeShort((short) entryVersion);
            writeInt(entry.getDosTime());
            writeInt((int) entry.getCrc());
            long csize = entry.getCompressedSize();
            // Values above 0xFFFFFFFE are written as 0xFFFFFFFF and moved into the Zip64 field at
            // 8 bytes each, and the 4-byte field header is added when any is used; a large
            // compressed size alone gives 12 bytes in total.
            if (csize > 0xFFFFFFFEL) {
                // ZIP64 required
                requireZip64(entry);
                writeInt(0xFFFFFFFF);
                entryOffsetSize += 8;
            } else {
                writeInt((int) csize);
            }

            long size = entry.getSize();
            if (size > 0xFFFFFFFEL) {
                requireZip64(entry);
                writeInt(0xFFFFFFFF);
                entryOffsetSize += 8;
            } else {
                writeInt((int) size);
            }

            long offset = entry.getOffset();
            if (offset > 0xFFFFFFFEL) {
                requireZip64(entry);
                entryOffsetSize += 8;
            }

            if (entryOffsetSize > 0) {
                entryOffsetSize += 4;
            }

            byte[] encodedName = encodeName(entry.getName());
            writeShort(encodedName.length);
            byte[] extra = entry.getExtra();
            writeShort(extra.length + entryOffsetSize);
            byte[] outEntryComment = encodeName(entry.getComment());
            writeShort(outEntryComment.length);
            writeShort(0); // disk number start
            writeShort(entry.isText() ? 1 : 0);

            // A name ending in "/" must have attribute bit 0x10 set, otherwise the archive is not
            // finished.
            if (entry.getName().endsWith("/")) {
                if ((entry.getExternalAttributes() & 0x10) == 0) {
                    // name ends with '/' but the directory attribute is not set.
                    throw new IOException("Mismatch in directory attribute.");
                }
            }

            writeInt(entry.getExternalAttributes()); // ext. attr.
            if (offset > 0xFFFFFFFEL) {
                writeInt(0xFFFFFFFF);
            } else {
                writeInt((int) offset);
            }
            out.write(encodedName, 0, encodedName.length);
            // zip64 extended information extra field.
            if (entryOffsetSize > 0) {
                writeShort(1); // zip64 extra field id
                writeShort(entryOffsetSize - 4); // zip64 extra field length.
                // The Zip64 field lists the uncompressed size, then the compressed size, then the
                // offset, each only when it was replaced by 0xFFFFFFFF.
                if (size > 0xFFFFFFFEL) {
                    writeLong(size);
                }
                if (csize > 0xFFFFFFFEL) {
                    writeLong(csize);
                }
                if (offset > 0xFFFFFFFEL) {
                    writeLong(offset);
                }
            }
            out.write(extra, 0, extra.length);
            out.write(outEntryComment, 0, outEntryComment.length);

            totalDirectorySize += 46 + encodedName.length + entryOffsetSize + extra.length + outEntryComment.length;
        }
        if (zip64) {
            writeZip64EndRecord(entries.size(), totalDirectorySize);
        }

        writeInt(0x06054b50); // end of central dir signature
        writeShort(0);
        writeShort(0);
        // Entry counts of 0xFFFE or more are written as 0xFFFF, and an offset above 4200000000 as
        // 0xFFFFFFFF.
        int ce = entries.size() >= 0xFFFE ? 0xFFFF : entries.size();
        writeShort((short) ce);
        writeShort((short) ce);
        writeInt(totalDirectorySize);
        writeInt(archiveOffset > 4200000000L ? 0xFFFFFFFF : (int) archiveOffset);
        writeShort(outComment.length);
        out.write(outComment, 0, outComment.length);
        out.flush();

        // Clearing the list makes any later finish return at once, and putNextEntry then throws.
        entries = null;
    }

    /**
     * close
     */
    @Override
    public void close() throws IOException {
        try {
            finish();
        } finally {
            // The deflater is ended and the output closed even if finish() throws.
            super.close();
            out.close();
        }
    }
}
