package ValreTor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts one zip entry in the WinZip AES format: salt and 2-byte password verifier first,
 * then the data in AES counter mode (little-endian counter from 1), and on detach the first 10
 * bytes of the HMAC-SHA1 of the encrypted data. Keys come from PBKDF2-HMAC-SHA1, 1000 rounds.
 */
public class AesOutput implements OutputChannel {
    private OutputChannel inner;
    private final int saltLength;
    private final Cipher cipher;
    private final Mac mac;
    private final byte[] counter = new byte[16];
    private final byte[] stream = new byte[16];
    private int used = 16;

    /** strength: 1, 2 or 3 for AES-128, -192, -256. */
    public AesOutput(OutputChannel inner, int strength, byte[] password, AesKeyCache cache) throws IOException {
        this.inner = inner;
        int keyLength = 8 + 8 * strength;
        saltLength = keyLength / 2;
        byte[] salt = cache.key;
        if (!cache.isFixedKey() || salt == null || salt.length != saltLength) {
            salt = new byte[saltLength];
            new SecureRandom().nextBytes(salt);
            cache.key = salt;
        }
        try {
            byte[] derived = cache.lookup(salt, password);
            if (derived == null) {
                char[] chars = new String(password, StandardCharsets.UTF_8).toCharArray();
                PBEKeySpec spec = new PBEKeySpec(chars, salt, 1000, (2 * keyLength + 2) * 8);
                derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
                cache.store(salt, password, derived);
            }
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(derived, 0, keyLength, "AES"));
            mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(derived, keyLength, keyLength, "HmacSHA1"));
            inner.write(salt, 0, salt.length);
            inner.write(derived, 2 * keyLength, 2);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void write(byte[] bytes, int offset, int length) throws IOException {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            if (used == 16) {
                for (int j = 0; j < 16 && ++counter[j] == 0; j++) {
                }
                try {
                    cipher.doFinal(counter, 0, 16, stream, 0);
                } catch (GeneralSecurityException e) {
                    throw new IOException(e);
                }
                used = 0;
            }
            out[i] = (byte) (bytes[offset + i] ^ stream[used++]);
        }
        mac.update(out);
        inner.write(out, 0, length);
    }

    /** Writes the authentication code and returns the channel underneath. */
    public OutputChannel detach() throws IOException {
        inner.write(Arrays.copyOf(mac.doFinal(), 10), 0, 10);
        OutputChannel result = inner;
        inner = null;
        return result;
    }

    /** Salt, verifier and authentication code. */
    public int getOverheadLength() {
        return saltLength + 2 + 10;
    }

    public void mark(String name) throws IOException {
        inner.mark(name);
    }

    public boolean seekToMark(String name) throws IOException {
        return inner.seekToMark(name);
    }

    public void seekToEnd() throws IOException {
        inner.seekToEnd();
    }

    public boolean isSequential() {
        return inner.isSequential();
    }

    public void flush() throws IOException {
        inner.flush();
    }

    public void close() throws IOException {
        inner.close();
    }
}
