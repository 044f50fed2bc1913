package ValreTor;

/** Hex text of bytes, two upper-case digits each. */
final class HexFormat {
   private HexFormat() {
   }

   static String toHex(byte value) {
      return String.format("%02X", value & 0xFF);
   }
}
