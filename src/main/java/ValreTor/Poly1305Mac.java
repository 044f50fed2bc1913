/*
 * Computes a Poly1305 one-time authenticator over a byte stream. doFinal loads the 32-byte key and
 * clamps r. update feeds data and buffers any partial 16-byte block between calls. finish pads the
 * last block, reduces the accumulator modulo 2^130-5, adds the pad and stores the 16-byte
 * little-endian tag that getMac returns. reset clears key, accumulator and buffer, so the key must
 * be loaded again before reuse.
 */
package ValreTor;

public class Poly1305Mac {
   /**
    * The second key half, added to the reduced accumulator at the very end.
    */
   private int[] keyPad = new int[4];
   private int[] keyR = new int[4];
   /**
    * Five little-endian limbs: value = a0 + a1*2^32 + a2*2^64 + a3*2^96 + a4*2^128, with limb 4
    * holding the bits from 2^128 up.
    */
   private int[] accumulator = new int[5];
   /**
    * Bytes waiting in blockBuffer; processBytes always leaves it below 16.
    */
   private int bufferedCount=0;
   private byte[] blockBuffer = new byte[16];
   /**
    * Stays empty until finish runs.
    */
   private byte[] mac=new byte[0];

   public Poly1305Mac() {
      reset();
   }

   
   public void reset() {
      bufferedCount = 0;
      for (int i = 0; i < blockBuffer.length; i++) {blockBuffer[i] = 0;}
      for (int i = 0; i < keyR.length; i++) {keyPad[i] = keyR[i] = 0;}
      for (int i = 0; i < accumulator.length; i++) {accumulator[i] = 0;}
      mac = new byte[0];
   }
   
   public void resetState() {
      reset();
   }

   // sets the 32 byte key: r from the first 16 bytes, the pad from the last 16
   public int doFinal(byte[] key) {

      // The key must hold at least 32 bytes. The method always returns 0 and leaves the
      // accumulator untouched, so call it on a new or reset instance before update.
      unpackWords(key, 0, 16, keyR);
      unpackWords(key, 16, 16, keyPad);
      clampKey();
      return 0;
   }

   public void update(byte[] bytes, int off, int len) {
      processBytes(bytes, off, len, this);
   }

   public void finish() {
      mac = finalizeBlock(this);
   }
   
   public byte[] getMac() {
      return mac;
   }
   
   private void processBytes(byte[] bytes, int off, int len, Poly1305Mac st) {
      int i = 0;
      int l = 0;
      // Null data throws even when len is 0; off and len are not range-checked.
      if (bytes == null) {
         throw new InvalidArgumentException("data");
      }
      if (len == 0) {
         return;
      }
      // complete the pending partial block
      if (st.bufferedCount > 0) {
         // Example: with 10 bytes buffered and len 20, six bytes complete and process the pending
         // block. The remaining 14 bytes are then buffered, so bufferedCount becomes 14.
         l = 16 - st.bufferedCount;
         if (len < l) {
            System.arraycopy(bytes, off, st.blockBuffer, st.bufferedCount, len);
            st.bufferedCount += len;
            return;
         }
         else {
            System.arraycopy(bytes, off, st.blockBuffer, st.bufferedCount, l);
            processBlocks(st.blockBuffer, 16, 0, 1, st);
            off += l;
            len -= l;
         }
      }
      // process complete blocks
      i = len % 16;  
      len -= i;
      if (len >= 16) {
         processBlocks(bytes, len, off, 1, st); 
         off += len;
      }
      if (i > 0) {
         System.arraycopy(bytes, off, st.blockBuffer, 0, i);
      }
      st.bufferedCount = i;
   }
   
   private byte[] finalizeBlock(Poly1305Mac st) {
      int[] d = new int[5];
      
      // pad and process the pending partial block
      if (st.bufferedCount > 0) {
         // The 0x01 byte after the data marks the end of a short block, which is why this block is
         // processed with s = 0 instead of adding the 2^128 bit.
         st.blockBuffer[st.bufferedCount++] = (byte)0x01;
         for (int i = st.bufferedCount; i < 16; i++) {
            st.blockBuffer[i] = 0x00;
         }
         processBlocks(st.blockBuffer, 16, 0, 0, st);
      }

      // d = h + 5
      long sum0 = (st.accumulator[0] & 0xFFFFFFFFl) + 5l;
      d[0] = (int)sum0;
      long sum1 = (st.accumulator[1] & 0xFFFFFFFFl) + (sum0 >> 32);
      d[1] = (int)sum1;
      long sum2 = (st.accumulator[2] & 0xFFFFFFFFl) + (sum1 >> 32);
      d[2] = (int)sum2;
      long sum3 = (st.accumulator[3] & 0xFFFFFFFFl) + (sum2 >> 32);
      d[3] = (int)sum3;
      d[4] = st.accumulator[4] + (int)(sum3 >> 32);
      
      // if d carries into the 130th bit, h = d - 2^130 = h - (2^130 - 5)
      int m = 0 - (d[4] >> 2);
      d[0] &= m;
      d[1] &= m;
      d[2] &= m;
      d[3] &= m;

      // otherwise h is kept unchanged
      m = ~m;
      st.accumulator[0] &= m;
      st.accumulator[1] &= m;
      st.accumulator[2] &= m;
      st.accumulator[3] &= m;
      st.accumulator[0] |= d[0];
      st.accumulator[1] |= d[1];
      st.accumulator[2] |= d[2];
      st.accumulator[3] |= d[3];

      // Add the key pad to the accumulator to create the 128 bit MAC
      sum0 = (st.accumulator[0] & 0xFFFFFFFFl) + (st.keyPad[0] & 0xFFFFFFFFl);
      st.accumulator[0] = (int)sum0;
      sum1 = (st.accumulator[1] & 0xFFFFFFFFl) + (sum0 >> 32) + (st.keyPad[1] & 0xFFFFFFFFl);
      st.accumulator[1] = (int)sum1;
      sum2 = (st.accumulator[2] & 0xFFFFFFFFl) + (sum1 >> 32) + (st.keyPad[2] & 0xFFFFFFFFl);
      st.accumulator[2] = (int)sum2;
      sum3 = (st.accumulator[3] & 0xFFFFFFFFl) + (sum2 >> 32) + (st.keyPad[3] & 0xFFFFFFFFl);
      // The carry out of limb 3 is dropped, so the tag is (h + pad) mod 2^128.
      st.accumulator[3] = (int)sum3;

      byte[] mac = packBytes(st.accumulator);
      st.mac = mac;
      return st.mac;
   }
   
   /**
    * Writes the four low limbs little-endian; limb 4 is not part of the tag.
    */
   private byte[] packBytes(int[] d) {
      byte[] mac = new byte[16];
      int i=0; int j=0;
      while (i < 16) {
         mac[i++] = (byte)(d[j] & 0xFF);
         mac[i++] = (byte)((d[j] >> 8) & 0xFF);
         mac[i++] = (byte)((d[j] >> 16) & 0xFF);
         mac[i++] = (byte)((d[j++] >> 24) & 0xFF);
      }
      return mac;
   }

   /**
    * Reads len/4 little-endian 32-bit words starting at off. len must be a multiple of 4, and st
    * must have room for the words.
    */
   private void unpackWords(byte[] bytes, int off, int len, int[] st) {
      int i=0;
      int j = off;
      len += off;  // len is used as limit in the loops
      while (j < len) {
         st[i++] = (bytes[j++] & 0xFF) |
                    ((bytes[j++] << 8) & 0xFF00) |
                    ((bytes[j++] << 16) & 0xFF0000) |
                    ((bytes[j++] << 24) & 0xFF000000);
      }
   }


   // Clamp values in key R according to specification: r &= 0x0FFFFFFC0FFFFFFC0FFFFFFC0FFFFFFF
   // With word length of 32, mask in element 0 is 0x0FFFFFFF
   // and mask for other 3 words is 0x0FFFFFFC
   private void clampKey() {
      keyR[0] &= 0x0FFFFFFF;
      keyR[1] &= 0x0FFFFFFC;
      keyR[2] &= 0x0FFFFFFC;
      keyR[3] &= 0x0FFFFFFC;
   }

   /**
    * For each 16-byte block starting at idx, computes h = (h + block + s*2^128) * r, only partly
    * reduced modulo 2^130-5. s is 1 for full data blocks and 0 for the padded final block, and a
    * remainder of len below 16 is ignored.
    */
   private void processBlocks(byte[] bytes, int len, int idx, int s, Poly1305Mac st) {
      int x1, x2, x3;

      // Clamping clears the low two bits of keyR[1..3], so keyR[i] + (keyR[i] >> 2) equals exactly
      // 5*keyR[i]/4. Product terms at 2^128 and above are folded back with these values, since
      // 2^130 is congruent to 5 modulo 2^130-5.
      x1 = st.keyR[1] + (st.keyR[1] >> 2);
      x2 = st.keyR[2] + (st.keyR[2] >> 2);
      x3 = st.keyR[3] + (st.keyR[3] >> 2);

      while (len >= 16) {
         // little-endian words of the block added to the accumulator
         int a1 = (bytes[idx++] & 0xFF) |
                    ((bytes[idx++] << 8) & 0xFF00) |
                    ((bytes[idx++] << 16) & 0xFF0000) |
                    ((bytes[idx++] << 24) & 0xFF000000);
         long sum = (st.accumulator[0] & 0xFFFFFFFFl) + (a1 & 0xFFFFFFFFl);
         st.accumulator[0] = (int)sum;

         int a2 = (bytes[idx++] & 0xFF) |
                    ((bytes[idx++] << 8) & 0xFF00) |
                    ((bytes[idx++] << 16) & 0xFF0000) |
                    ((bytes[idx++] << 24) & 0xFF000000);
         sum = (st.accumulator[1] & 0xFFFFFFFFl) + (sum >> 32) + (a2 & 0xFFFFFFFFl);
         st.accumulator[1] = (int)sum;

         int a3 = (bytes[idx++] & 0xFF) |
                    ((bytes[idx++] << 8) & 0xFF00) |
                    ((bytes[idx++] << 16) & 0xFF0000) |
                    ((bytes[idx++] << 24) & 0xFF000000);
         sum = (st.accumulator[2] & 0xFFFFFFFFl) + (sum >> 32) + (a3 & 0xFFFFFFFFl);
         st.accumulator[2] = (int)sum;

         int a4 = (bytes[idx++] & 0xFF) |
                    ((bytes[idx++] << 8) & 0xFF00) |
                    ((bytes[idx++] << 16) & 0xFF0000) |
                    ((bytes[idx++] << 24) & 0xFF000000);
         sum = (st.accumulator[3] & 0xFFFFFFFFl) + (sum >> 32) + (a4 & 0xFFFFFFFFl);
         st.accumulator[3] = (int)sum;

         // The carry out of limb 3 and the block's 2^128 bit s both go into limb 4.
         st.accumulator[4] += ((int)(sum >> 32) + s);
         
         long t0 = ((st.accumulator[0] & 0xFFFFFFFFl) * st.keyR[0]) +
                     ((st.accumulator[1] & 0xFFFFFFFFl) * x3) +
                     ((st.accumulator[2] & 0xFFFFFFFFl) * x2) +
                     ((st.accumulator[3] & 0xFFFFFFFFl) * x1);

         long t1 = ((st.accumulator[0] & 0xFFFFFFFFl) * st.keyR[1]) +
                     ((st.accumulator[1] & 0xFFFFFFFFl) * st.keyR[0]) +
                     ((st.accumulator[2] & 0xFFFFFFFFl) * x3) +
                     ((st.accumulator[3] & 0xFFFFFFFFl) * x2) +
                     ((long)st.accumulator[4] * x1);

         long t2 = ((st.accumulator[0] & 0xFFFFFFFFl) * st.keyR[2]) +
                     ((st.accumulator[1] & 0xFFFFFFFFl) * st.keyR[1]) +
                     ((st.accumulator[2] & 0xFFFFFFFFl) * st.keyR[0]) +
                     ((st.accumulator[3] & 0xFFFFFFFFl) * x3) +
                     ((long)st.accumulator[4] * x2);

         long t3 = ((st.accumulator[0] & 0xFFFFFFFFl) * st.keyR[3]) +
                     ((st.accumulator[1] & 0xFFFFFFFFl) * st.keyR[2]) +
                     ((st.accumulator[2] & 0xFFFFFFFFl) * st.keyR[1]) +
                     ((st.accumulator[3] & 0xFFFFFFFFl) * st.keyR[0]) +
                    ((long)st.accumulator[4] * x3);

         // Only limb 4's product with keyR[0] stays at the 2^128 position; its other products were
         // already folded into t1..t3 through x1..x3.
         st.accumulator[4] = st.accumulator[4] * st.keyR[0];

         st.accumulator[0] = (int)t0;
         long carry = t1 + (t0 >> 32);
         st.accumulator[1] = (int)carry;
         carry = t2 + (carry >> 32);
         st.accumulator[2] = (int)carry;
         carry = t3 + (carry >> 32);
         st.accumulator[3] = (int)carry;
         st.accumulator[4] += (int)(carry >> 32);

         // fold the bits above 2^130 back in (times 5) and propagate the carries
         int u5 = (st.accumulator[4] >>> 2) + (st.accumulator[4] & 0xFFFFFFFC);
         st.accumulator[4] &= 0x03;
         st.accumulator[0] += u5;
         // c is 1 exactly when the preceding 32-bit unsigned addition overflowed, found without a
         // branch; the same test then carries through limbs 1 to 4.
         int c = (st.accumulator[0] ^ ((st.accumulator[0] ^ u5) | ((st.accumulator[0] - u5) ^ u5))) >>> 31;
         st.accumulator[1] += c;
         c = (st.accumulator[1] ^ ((st.accumulator[1] ^ c) | ((st.accumulator[1] - c) ^ c))) >>> 31;
         st.accumulator[2] += c;
         c = (st.accumulator[2] ^ ((st.accumulator[2] ^ c) | ((st.accumulator[2] - c) ^ c))) >>> 31;
         st.accumulator[3] += c;
         c = (st.accumulator[3] ^ ((st.accumulator[3] ^ c) | ((st.accumulator[3] - c) ^ c))) >>> 31;
         st.accumulator[4] += c;
         
         len -= 16;
      }
   }

}
