package ValreTor;

import java.util.Calendar;

/**
 * One entry of a zip archive being written: its name, method, encryption and the sizes, CRC and
 * offset the writer fills in.
 */
public class ZipEntryData {
    private final String name;
    private String comment = "";
    private int method = 8;
    private final int level = -1;
    private long size;
    private long compressedSize;
    private long crc;
    private long offset;
    private final int dosTime;
    private byte[] password = new byte[0];
    private int aesStrength;
    private final boolean keyPerEntry = true;
    private byte[] aesKey;
    private boolean zip64;
    private boolean dataDescriptor;
    private int descriptorLength;
    private byte[] extra = new byte[0];

    /** An entry named name (a directory when it ends with "/"), stamped with the current time. */
    public ZipEntryData(String name) {
        this.name = name;
        Calendar c = Calendar.getInstance();
        dosTime = (c.get(Calendar.YEAR) - 1980) << 25 | (c.get(Calendar.MONTH) + 1) << 21
                | c.get(Calendar.DAY_OF_MONTH) << 16 | c.get(Calendar.HOUR_OF_DAY) << 11
                | c.get(Calendar.MINUTE) << 5 | c.get(Calendar.SECOND) >> 1;
    }

    public int getFlagsOverride() {
        return -1;
    }

    public boolean isEncrypted() {
        return password.length > 0;
    }

    /** 0 stored, 8 deflated, 12 bzip2. */
    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getLevel() {
        return level;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCompressedSize() {
        return compressedSize;
    }

    public void setCompressedSize(long compressedSize) {
        this.compressedSize = compressedSize;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /** Version needed to extract: 5.1 for AES, 4.5 for zip64, else 2.0. */
    public int getVersion() {
        return isAes() ? 51 : zip64 ? 45 : 20;
    }

    /** The method in the headers: 99 for an AES entry, whose real method is in the AES extra field. */
    public int getHeaderMethod() {
        return isAes() ? 99 : method;
    }

    /** DOS date in the high 16 bits, DOS time in the low 16 bits. */
    public int getDosTime() {
        return dosTime;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public boolean isAes() {
        return isEncrypted() && aesStrength > 0;
    }

    /** Adds the AES extra field (0x9901, AE-2, strength, real method) once. */
    public void addAesExtra() {
        if (extra.length == 0) {
            extra = new byte[] {0x01, (byte) 0x99, 7, 0, 2, 0, 'A', 'E', (byte) aesStrength,
                    (byte) method, (byte) (method >> 8)};
        }
    }

    public byte[] getExtra() {
        return extra;
    }

    public boolean isZip64() {
        return zip64;
    }

    public void setZip64(boolean zip64) {
        this.zip64 = zip64;
    }

    public boolean isKeyPerEntry() {
        return keyPerEntry;
    }

    public byte[] getAesKey() {
        return aesKey;
    }

    /** 1, 2 or 3 for AES-128, -192, -256; 0 for the traditional zip encryption. */
    public int getAesStrength() {
        return aesStrength;
    }

    public void setAesStrength(int aesStrength) {
        this.aesStrength = aesStrength;
    }

    /** Never null; empty means not encrypted. */
    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password == null ? new byte[0] : password;
    }

    public long getCrc() {
        return crc;
    }

    /** Set before writing a traditionally encrypted entry without data descriptor. */
    public void setCrc(long crc) {
        this.crc = crc;
    }

    public boolean hasDataDescriptor() {
        return dataDescriptor;
    }

    public void setDataDescriptor(boolean dataDescriptor) {
        this.dataDescriptor = dataDescriptor;
    }

    /** Whether the data is encrypted by the writer itself with the traditional cipher. */
    public boolean needsCipher() {
        return isEncrypted() && !isAes();
    }

    public void setDescriptorLength(int descriptorLength) {
        this.descriptorLength = descriptorLength;
    }

    public boolean isText() {
        return false;
    }

    /** 0x10 (directory) for a name ending with "/". */
    public int getExternalAttributes() {
        return name.endsWith("/") ? 0x10 : 0;
    }
}
