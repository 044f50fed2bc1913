package ValreTor;

import java.util.Arrays;

/**
 * A block-cipher stream: data goes through update, the rest (and the padding) comes from doFinal.
 * The engine is DES, the cipher of this stream's 64-bit block and 8-byte key; its rounds run from
 * startRound to endRound, forwards to encrypt and backwards to decrypt. chained selects CBC (else
 * ECB), padded PKCS#5 padding; a keyed stream keys the engine in initialize, before the first data.
 */
abstract class BlockCipherStream {
   protected boolean keyed;
   protected boolean chained;
   protected boolean padded;
   protected SymmetricAlgorithm engine = new DesCipher();
   private final byte[] iv;
   private final boolean encrypting;
   private CryptoTransform transform;

   BlockCipherStream(byte[] iv, int blockSize, int keySize, int startRound, int endRound, int ivSize) {
      this.iv = iv;
      this.encrypting = startRound <= endRound;
   }

   protected abstract void initialize() throws Exception;

   public byte[] update(byte[] data, int offset, int length) throws Exception {
      byte[] out = new byte[length + 8];
      return Arrays.copyOf(out, transform().transform(data, offset, length, out, 0));
   }

   /** The last bytes; the stream then starts again. */
   public byte[] doFinal() throws Exception {
      byte[] out = transform().transformFinal(new byte[0], 0, 0);
      transform = null;
      return out;
   }

   private CryptoTransform transform() throws Exception {
      if (transform == null) {
         if (keyed) {
            initialize();
         }
         engine.setMode(chained ? 0 : 1);
         engine.setPadding(padded ? 0 : 2);
         engine.setIv(iv);
         transform = encrypting ? engine.createEncryptor() : engine.createDecryptor();
      }
      return transform;
   }
}
