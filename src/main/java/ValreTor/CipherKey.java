package ValreTor;

/** The key bytes of a cipher stream. */
class CipherKey {
   byte[] key;

   CipherKey() {
   }

   void setKey(byte[] key) {
      this.key = key;
   }
}
