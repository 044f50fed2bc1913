package ValreTor;

import java.math.BigInteger;

/** An INTEGER element. */
class IntegerValue extends Asn1Element {
   int value;

   IntegerValue() {
      this.tag = 2;
   }

   @Override
   public void encodeTo(DerBuffer out) {
      out.writeField(BigInteger.valueOf(value).toByteArray(), tag);
   }
}
