package ValreTor;

import java.io.IOException;
import java.util.Arrays;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * An OBJECT IDENTIFIER element; id holds the dotted form.
 */
class ObjectId extends Asn1Element {
   String id = "";

   ObjectId() {
      this.tag = 6;
   }

   @Override
   public void encodeTo(DerBuffer out) throws Asn1Exception {
      try {
         out.write(new ASN1ObjectIdentifier(id).getEncoded());
      } catch (IOException | IllegalArgumentException e) {
         throw new Asn1Exception(222, "Invalid object identifier: " + id);
      }
   }

   @Override
   protected int decodeFrom(byte[] in, int offset) {
      id = ASN1ObjectIdentifier.getInstance(Arrays.copyOfRange(in, start, end)).getId();
      return completeDecode(in, end);
   }
}
