package ValreTor;

import java.io.IOException;
import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * Reads the elements of a DER SEQUENCE in order. open parses the outer SEQUENCE of the bytes
 * given; readSequence gives a reader over the next element, which must be a SEQUENCE.
 */
class DerReader {
   private byte[] der;
   private ASN1Sequence sequence;
   private int index;

   DerReader(byte[] der) {
      this.der = der;
   }

   private DerReader(ASN1Sequence sequence) {
      this.sequence = sequence;
   }

   void open() throws IOException {
      sequence = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(der));
   }

   DerReader readSequence() {
      return new DerReader(ASN1Sequence.getInstance(next()));
   }

   String readOid() {
      return ASN1ObjectIdentifier.getInstance(next()).getId();
   }

   int peekTag() {
      try {
         return sequence.getObjectAt(index).toASN1Primitive().getEncoded()[0] & 0xFF;
      } catch (IOException | ArrayIndexOutOfBoundsException e) {
         throw new CryptoException(280, "Unexpected end of DER sequence.");
      }
   }

   ASN1Primitive readElement() {
      return next().toASN1Primitive();
   }

   byte[] readBitString() {
      return ASN1BitString.getInstance(next()).getBytes();
   }

   private ASN1Encodable next() {
      if (index >= sequence.size()) {
         throw new CryptoException(280, "Unexpected end of DER sequence.");
      }
      return sequence.getObjectAt(index++);
   }
}
