package ValreTor;

/** Keys a cipher engine. */
final class CipherSetup {
   private CipherSetup() {
   }

   static void init(SymmetricAlgorithm engine, CipherKey key) {
      engine.setKey(key.key);
   }
}
