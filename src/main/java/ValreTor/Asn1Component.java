package ValreTor;

import java.util.Arrays;

/**
 * An element of any tag, kept as its whole encoding.
 */
class Asn1Component extends Asn1Element {
   byte[] encoded = new byte[0];

   public Asn1Component() {
      this.tag = -1;
   }

   Asn1Component(byte[] encoded) {
      this();
      this.encoded = encoded;
   }

   @Override
   public void encodeTo(DerBuffer out) {
      out.write(encoded);
   }

   @Override
   protected int decodeFrom(byte[] in, int offset) {
      encoded = Arrays.copyOfRange(in, start, end);
      return completeDecode(in, end);
   }
}
