package ValreTor;

import java.nio.charset.StandardCharsets;

/**
 * A primitive element holding a text value.
 */
abstract class ValueWriter extends Asn1Element {
   String value = "";

   @Override
   protected int decodeFrom(byte[] in, int offset) {
      value = new String(in, offset, end - offset, StandardCharsets.UTF_8);
      return completeDecode(in, end);
   }
}
