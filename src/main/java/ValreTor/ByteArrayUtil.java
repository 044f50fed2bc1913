package ValreTor;

import java.util.Arrays;

/** Byte array copies. */
final class ByteArrayUtil {
   private ByteArrayUtil() {
   }

   static byte[] copy(byte[] bytes) {
      return bytes.clone();
   }

   static byte[] copyRange(byte[] bytes, int offset, int length) {
      return Arrays.copyOfRange(bytes, offset, offset + length);
   }
}
