package ValreTor;

/** CipherSpec's decryptor, see BlockEncryptor. */
class BlockDecryptor extends BlockEncryptor {
   BlockDecryptor(byte[] key, byte[] iv, int mode, int padding, int blockSize) throws CryptographicException {
      super(false, key, iv, mode, padding);
   }
}
