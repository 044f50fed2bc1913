package ValreTor;

/**
 * The three keys of the traditional PKWARE zip encryption: each plain byte updates them, and
 * nextByte() gives the byte the next plain byte is XORed with.
 */
public class ZipCryptoKeys {
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            CRC_TABLE[n] = c;
        }
    }

    private int key0 = 0x12345678;
    private int key1 = 0x23456789;
    private int key2 = 0x34567890;

    public ZipCryptoKeys(byte[] password) {
        for (byte b : password) {
            update(b);
        }
    }

    private static int crc(int crc, int b) {
        return CRC_TABLE[(crc ^ b) & 0xFF] ^ (crc >>> 8);
    }

    public void update(byte plain) {
        key0 = crc(key0, plain);
        key1 = (key1 + (key0 & 0xFF)) * 134775813 + 1;
        key2 = crc(key2, key1 >>> 24);
    }

    public byte nextByte() {
        int temp = (key2 | 2) & 0xFFFF;
        return (byte) ((temp * (temp ^ 1)) >>> 8);
    }
}
