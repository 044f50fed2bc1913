package ValreTor;

import java.util.Arrays;

/**
 * A growable byte array.
 */
class ByteArrayBuilder {
   private byte[] bytes = new byte[0];
   private int length;

   public ByteArrayBuilder() {
   }

   /** The used bytes, copied. */
   public byte[] getBytes() {
      return Arrays.copyOf(bytes, length);
   }

   public int getLength() {
      return length;
   }

   public void setBytes(byte[] data, int length) {
      this.bytes = Arrays.copyOf(data, length);
      this.length = length;
   }

   public void append(byte[] data, int length) {
      if (this.length + length > bytes.length) {
         bytes = Arrays.copyOf(bytes, Math.max(2 * bytes.length, this.length + length));
      }
      System.arraycopy(data, 0, bytes, this.length, length);
      this.length += length;
   }

   public void clear() {
      length = 0;
   }
}
