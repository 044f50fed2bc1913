package ValreTor;

import java.util.Arrays;

/**
 * Shared by the AES entries of one archive. key is the salt the entry keys are derived from.
 * With a fixed key every entry reuses that salt, so the costly key derivation runs once per
 * password; otherwise each entry gets a new salt.
 */
public class AesKeyCache {
    public byte[] key;
    private boolean fixedKey;
    private byte[] derived;
    private byte[] derivedSalt;
    private byte[] derivedPassword;

    public void setFixedKey(boolean fixedKey) {
        this.fixedKey = fixedKey;
    }

    boolean isFixedKey() {
        return fixedKey;
    }

    /** The derived bytes for this salt and password, when derived before. */
    byte[] lookup(byte[] salt, byte[] password) {
        return Arrays.equals(salt, derivedSalt) && Arrays.equals(password, derivedPassword) ? derived : null;
    }

    void store(byte[] salt, byte[] password, byte[] derived) {
        this.derivedSalt = salt;
        this.derivedPassword = password;
        this.derived = derived;
    }
}
