package ValreTor;

/**
 * Base of the DER elements: a tag, an encoding into a DerBuffer and a decoding from bytes. An
 * optional element that is not present is left out by the element that holds it.
 */
abstract class Asn1Element {
   int tag;
   boolean present = true;
   boolean decoded;
   /** Start of the element and end of its contents, while decoding. */
   int start;
   int end;

   public abstract void encodeTo(DerBuffer out) throws Asn1Exception;

   /** The encoding used before streamed content; constructed elements on its path override it. */
   void encodeSplit(DerBuffer out) throws Asn1Exception {
      encodeTo(out);
   }

   public void setPresent(boolean present) {
      this.present = present;
   }

   /**
    * Decodes the element that starts at offset. decoded tells whether its tag and length fit; the
    * offset reached is returned.
    */
   public int decode(byte[] in, int offset) {
      decoded = false;
      if (offset + 2 > in.length || (tag >= 0 && (in[offset] & 0xFF) != tag)) {
         return offset;
      }
      int n = in[offset + 1] & 0xFF;
      int p = offset + 2;
      int length = n;
      if (n == 0x80 || n > 0x84) {
         return offset;
      }
      if (n > 0x80) {
         length = 0;
         for (int i = 0; i < (n & 0x7F) && p < in.length; i++) {
            length = (length << 8) | (in[p++] & 0xFF);
         }
      }
      if (length < 0 || p + length > in.length) {
         return offset;
      }
      start = offset;
      end = p + length;
      return decodeFrom(in, p);
   }

   /** Reads the contents, from offset to end. */
   protected int decodeFrom(byte[] in, int offset) {
      return completeDecode(in, end);
   }

   int completeDecode(byte[] in, int offset) {
      decoded = offset == end;
      return offset;
   }

   /** BER with an indefinite length: the tag, 0x80, the present parts, then two zero bytes. */
   static void writeIndefinite(DerBuffer out, int tag, Asn1Element... parts) throws Asn1Exception {
      out.write(new byte[] { (byte) tag, (byte) 0x80 });
      for (Asn1Element part : parts) {
         if (part.present) {
            part.encodeSplit(out);
         }
      }
      out.write(new byte[2]);
   }
}
