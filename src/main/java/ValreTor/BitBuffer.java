package ValreTor;

import java.io.ByteArrayOutputStream;

/**
 * Bits written least significant first (the deflate order), read back as whole bytes.
 * pendingBits counts the bits of the byte not yet complete.
 */
class BitBuffer {
   private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
   private byte[] ready = new byte[0];
   private int readOffset;
   private int bits;
   int pendingBits;

   void reset() {
      bytes.reset();
      ready = new byte[0];
      readOffset = 0;
      bits = 0;
      pendingBits = 0;
   }

   boolean isEmpty() {
      return pendingBits == 0 && bytes.size() == 0 && readOffset == ready.length;
   }

   void writeBits(int value, int count) {
      for (int i = 0; i < count; i++) {
         bits |= ((value >>> i) & 1) << pendingBits;
         if (++pendingBits == 8) {
            bytes.write(bits);
            bits = 0;
            pendingBits = 0;
         }
      }
   }

   void alignToByte() {
      if (pendingBits > 0) {
         writeBits(0, 8 - pendingBits);
      }
   }

   /** Copies out up to length complete bytes; returns how many. */
   int read(byte[] buffer, int offset, int length) {
      if (readOffset == ready.length) {
         ready = bytes.toByteArray();
         readOffset = 0;
         bytes.reset();
      }
      int count = Math.min(length, ready.length - readOffset);
      System.arraycopy(ready, readOffset, buffer, offset, count);
      readOffset += count;
      return count;
   }
}
