package ValreTor;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/** Views a DER element as a SEQUENCE. */
final class DerSequence {
   private DerSequence() {
   }

   static ASN1Sequence decode(ASN1Primitive element) {
      return ASN1Sequence.getInstance(element);
   }
}
