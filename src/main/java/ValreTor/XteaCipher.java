/*
 * Acts as a cipher object that names XTEA with a 128-bit key and 64-bit block for the provider. It
 * also holds static helpers that encipher and decipher a byte array in place as big-endian 32-bit
 * words using a four-word key, which loadKey builds from 16 key bytes.
 */
package ValreTor;

public class XteaCipher extends CipherBase {
    /** As an algorithm object this is XTEA over BouncyCastle; the static engine below is XXTEA, for XxteaCipher. */
    public XteaCipher() {
        super("XTEA", CryptoProvider.BOUNCY_CASTLE, 128, 64);
    }

    /**
     * Combines four bytes into one big-endian int; each mask removes the sign extension that comes
     * from shifting a negative byte.
     */
    private static int readInt(byte[] src, int offset) {
        return src[offset] << 24 & 0xff000000 |
                src[offset + 1] << 16 & 0xff0000 |
                src[offset + 2] << 8 & 0xff00 |
                src[offset + 3] & 0xff;
    }

    private static void writeInt(int i, byte[] dst, int offset) {
        dst[offset] = (byte) (i >>> 24);
        dst[offset + 1] = (byte) (i >>> 16);
        dst[offset + 2] = (byte) (i >>> 8);
        dst[offset + 3] = (byte) (i);
    }

    // Help function to copy the information from the byte key to integer
    // based key.
    static void loadKey(byte[] key, int k[]) {
        // Needs at least 16 key bytes and a k of at least four ints, because the rounds index k
        // with values from 0 to 3.
        for (int i = 0; i < 4; i++) {
            k[i] = readInt(key, i * 4);
        }
    }

    static void encipher(byte[] src, int[] k) {
        // n counts whole 4-byte words, and any trailing bytes are neither read nor changed; 8
        // bytes give n = 2 and q = 6 + 26 = 32 rounds, while fewer than 4 bytes make n zero and
        // the division throw ArithmeticException.
        int n = src.length >>> 2;
        int q = 6 + 52 / n;
        int delta = 0x9e3779b9;
        int sum = 0;
        int z = 0;
        int[] data = new int[n];
        for (int i = 0; i < n; i++) {
            data[i] = readInt(src, i * 4);
        }
        int y = data[0];
        z = data[n - 1];
        // Each round adds delta to sum and updates every word from its neighbours; z carries the
        // newly updated word forward, and the last word wraps round to use data[0].
        for (sum = 0; q > 0; q--) {
            sum = sum + delta;
            int e = (sum >>> 2) & 3;
            int p;
            for (p = 0; p < n - 1; p++) {
                y = data[p + 1];
                int s = ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^
                        ((sum ^ y) + (k[p & 3 ^ e] ^ z));
                data[p] += s;
                z = data[p];
            }
            y = data[0];
            int s = ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^
                    ((sum ^ y) + (k[p & 3 ^ e] ^ z));
            data[n - 1] += s;
            z = data[n - 1];
        }
        for (int i = 0; i < n; i++) {
            writeInt(data[i], src, i * 4);
        }
    }

    static void decipher(byte[] src, int[] k) {
        int n = src.length >>> 2;
        int q = 6 + 52 / n;
        int delta = 0x9e3779b9;
        // sum starts at q times delta in 32-bit arithmetic, so after q subtractions it reaches
        // exactly 0 and the loop runs as many rounds as encipher did.
        int sum = q * delta;
        int z = 0;
        int[] data = new int[n];
        for (int i = 0; i < n; i++) {
            data[i] = readInt(src, i * 4);
        }
        int y = data[0];
        z = data[n - 1];
        while (sum != 0) {
            int e = (sum >>> 2) & 3;
            int p;
            // Words are undone in reverse order, from the last down to index 1, with y carrying
            // the restored word back, and then data[0] is undone with the final word as z.
            for (p = n - 1; p > 0; p--) {
                z = data[p - 1];
                int s = ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^
                        ((sum ^ y) + (k[p & 3 ^ e] ^ z));
                data[p] -= s;
                y = data[p];
            }
            z = data[n - 1];
            int s = ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^
                    ((sum ^ y) + (k[p & 3 ^ e] ^ z));
            data[0] -= s;
            y = data[0];

            sum = sum - delta;
        }
        for (int i = 0; i < n; i++) {
            writeInt(data[i], src, i * 4);
        }
    }
}
