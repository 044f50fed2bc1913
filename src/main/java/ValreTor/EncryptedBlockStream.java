/*
 * Sets up a BlockCipherStream with the given IV and round range, marks it keyed, chained and
 * padded, and keys its engine through CipherSetup when initialize is called.
 */
package ValreTor;

class EncryptedBlockStream extends BlockCipherStream {
    private CipherKey cipherKey = new CipherKey();

    EncryptedBlockStream(byte[] key, byte[] iv, int startRound, int endRound) {
        super(iv, 8, 8, startRound, endRound, 8);
        this.cipherKey.setKey(key);
        ((BlockCipherStream)this).keyed = true;
        ((BlockCipherStream)this).chained = true;
        ((BlockCipherStream)this).padded = true;
    }

    @Override
    protected void initialize() throws Exception {
        CipherSetup.init(((BlockCipherStream)this).engine, this.cipherKey);
    }
}
