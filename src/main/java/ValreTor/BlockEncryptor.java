package ValreTor;

/**
 * CipherSpec's encryptor: Blowfish, the cipher of CipherSpec's key and block sizes, through
 * BlowfishCipher with the given mode and padding codes.
 */
class BlockEncryptor implements CryptoTransform {
   private final CryptoTransform transform;

   BlockEncryptor(byte[] key, byte[] iv, int mode, int padding, int blockSize) throws CryptographicException {
      this(true, key, iv, mode, padding);
   }

   BlockEncryptor(boolean encrypt, byte[] key, byte[] iv, int mode, int padding) throws CryptographicException {
      BlowfishCipher engine = new BlowfishCipher();
      engine.setMode(mode);
      engine.setPadding(padding);
      transform = encrypt ? engine.createEncryptor(key, iv) : engine.createDecryptor(key, iv);
   }

   public int transform(byte[] in, int inOffset, int length, byte[] out, int outOffset) throws CryptographicException {
      return transform.transform(in, inOffset, length, out, outOffset);
   }

   public byte[] transformFinal(byte[] in, int offset, int length) throws CryptographicException {
      return transform.transformFinal(in, offset, length);
   }
}
