package ValreTor;

/**
 * Key wrap and unwrap over a block cipher.
 */
public class AesKeyWrap {

    /** Default initial value. */
    private static final byte[] DEFAULT_IV = {
        (byte) 0xa6, (byte) 0xa6, (byte) 0xa6, (byte) 0xa6, (byte) 0xa6,
        (byte) 0xa6, (byte) 0xa6, (byte) 0xa6
    };

    /**
     * Method used to write long value in a byte array in big endian order.
     *
     * @param value value to be written
     * @param bytes the byte array
     * @param offset the offset where to start writing in the byte array
     */
    private static void writeLongBigEndian(long value, byte[] bytes,
            int offset) {
        // Writes 8 bytes, least significant last. For value 1 at offset 0, bytes 0 to 6 are zero
        // and byte 7 is 1.
        int bi = offset + 8 - 1;
        long shiftedValue = value;
        while (bi >= offset) {
            bytes[bi] = (byte) (shiftedValue & 0xFF);
            shiftedValue = (shiftedValue >>> 8);
            bi--;
        }
    }

    /**
     * Wraps an 8-byte aligned array of bytes with the default IV.
     * @see #wrap(byte[], byte[], byte[], int, int)
     */
    public byte[] wrap(byte[] key, byte[] buffer, int offset,
            int length)
            throws Exception {
        return wrap(key, null, buffer, offset, length);
    }

    /**
     * Wraps an 8-byte aligned array of bytes.
     *
     * @param key the key-encryption key
     * @param iv IV value to be used instead of default IV
     * @param buffer buffer to be encrypted
     * @param offset start offset of data
     * @param length amount of data to be encrypted                 
     * @return wrapped key
     */
    public byte[] wrap(byte[] key, byte[] iv,
            byte[] buffer, int offset, int length)
            throws Exception {
        // A null or empty IV falls back to the default IV.
        if ((iv == null) || (iv.length == 0)) {
            iv = DEFAULT_IV;
        }
        // At least two 8-byte blocks are needed, and the IV must be exactly 8 bytes.
        if ((length < 16) || (length % 8 != 0) || (iv.length != 8)) {
            throw new CryptoException("Invalid length.");
        }

        SymmetricAlgorithm parameters = new AesCipher();
        parameters.setMode(1);
        parameters.setPadding(2);
        parameters.setKey(key);
        BlockTransform engine = parameters.createEncryptor();

        // The output is one block longer than the input: 16 bytes in give 24 out.
        byte[] encrypted = new byte[length + 8];
        byte[] tmpInput = new byte[16];

        int n = length / 8;

        // A = IV
        System.arraycopy(iv, 0, encrypted, 0, 8);
        // R = buffer
        System.arraycopy(buffer, offset, encrypted, 8, length);

        // Six rounds over n blocks. The counter t = n*j + i runs from 1 to 6n, e.g. 1 to 12 for n
        // = 2.
        for (int j = 0; j <= 5; j++) {
            for (int i = 1; i <= n; i++) {
                System.arraycopy(encrypted, 0, tmpInput, 0, 8);
                System.arraycopy(encrypted, i * 8, tmpInput, 8, 8);
                engine.transform(tmpInput, 0, tmpInput.length, tmpInput, 0);

                // write t to A
                writeLongBigEndian((n * j) + i, encrypted, 0);

                // A = MSB(B) xor t
                for (int k = 0; k < 8; k++) {
                    encrypted[k] ^= tmpInput[k];
                }
                // R[i] = LSB(B)
                System.arraycopy(tmpInput, 8, encrypted, i * 8, 8);
            }
        }
        return encrypted;
    }

    /**
     * Unwraps a wrapped key with the default IV.
     *
     * @param key the key-encryption key
     * @param buffer buffer to be decrypted
     * @param offset start offset of data
     * @param length amount of data to be decrypted                 
     * @return unwrapped key
     */
    public byte[] unwrap(byte[] key, byte[] buffer,
            int offset, int length)
            throws Exception {
        return unwrap(key, null, buffer, offset, length);

    }

    /**
     * Unwraps a wrapped key.
     *
     * @param key the key-encryption key
     * @param iv IV value to be used instead of default IV
     * @param buffer buffer to be decrypted
     * @param offset start offset of data
     * @param length amount of data to be decrypted                 
     * @return unwrapped key
     */
    public byte[] unwrap(byte[] key, byte[] iv, byte[] buffer,
            int offset, int length)
            throws Exception {
        if ((iv == null) || (iv.length == 0)) {
            iv = DEFAULT_IV;
        }

        // length counts the wrapped bytes, including the leading 8-byte A block.
        if ((length < 16) || (length % 8 != 0) || (iv.length != 8)) {
            throw new CryptoException("Invalid length.");
        }

        SymmetricAlgorithm parameters = new AesCipher();
        parameters.setMode(1);
        parameters.setPadding(2);
        parameters.setKey(key);
        BlockTransform engine = parameters.createDecryptor();

        // n excludes the A block: 24 bytes give n = 2 and 16 bytes of key data.
        int n = length / 8 - 1;
        byte[] keyBytes = new byte[length - 8];
        byte[] avalue = new byte[8];
        byte[] tmpinput = new byte[16];

        // A from buffer
        System.arraycopy(buffer, offset, avalue, 0, 8);
        // R from buffer
        System.arraycopy(buffer, offset + 8, keyBytes, 0,
            keyBytes.length);

        // Runs the wrap rounds in reverse, with t falling from 6n to 1, so each step undoes the
        // matching wrap step.
        for (int j = 5; j >= 0; j--) {
            for (int i = n; i > 0; i--) {
                // write t to tmpinput[0]
                int tval = (n * j) + i;
                writeLongBigEndian(tval, tmpinput, 0);

                // A xor t
                for (int k = 0; k < 8; k++) {
                    tmpinput[k] ^= avalue[k];
                }
                // R[i]
                System.arraycopy(keyBytes, (i - 1) * 8, tmpinput, 8, 8);
                engine.transform(tmpinput, 0, tmpinput.length, tmpinput,
                    0);
                System.arraycopy(tmpinput, 0, avalue, 0, 8);
                System.arraycopy(tmpinput, 8, keyBytes, (i - 1) * 8,
                    8);
            }
        }
        // If A does not come back equal to the IV, the key or data are wrong and no key bytes are
        // returned.
        for (int k = 0; k < 8; k++) {
            if (iv[k] != avalue[k]) {
                throw new CryptoException("Integrity check failed.");
            }
        }
        return keyBytes;
    }

}
