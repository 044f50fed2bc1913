package ValreTor;

/** Names and hex text for OpenPGP dumps. */
final class PgpFormat {
   private PgpFormat() {
   }

   /** The public-key algorithm name of RFC 4880 section 9.1 (and 22, EdDSA). */
   static String algorithmName(int algorithm) {
      switch (algorithm) {
         case 1: return "RSA (Encrypt or Sign)";
         case 2: return "RSA Encrypt-Only";
         case 3: return "RSA Sign-Only";
         case 16: return "Elgamal (Encrypt-Only)";
         case 17: return "DSA";
         case 18: return "ECDH";
         case 19: return "ECDSA";
         case 22: return "EdDSA";
         default: return "Unknown (" + algorithm + ")";
      }
   }

   static void appendHex(byte[] bytes, int length, TextBuffer dump) {
      for (int i = 0; i < length; i++) {
         dump.append(HexFormat.toHex(bytes[i]));
      }
   }
}
