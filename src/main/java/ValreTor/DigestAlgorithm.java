package ValreTor;

import java.io.IOException;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * A digest AlgorithmIdentifier: the digest's OID with NULL parameters, its JCA name, and the OID
 * of RSA signing with it.
 */
class DigestAlgorithm extends Asn1Element {
   final String name;
   final String oid;
   final String rsaSignatureOid;

   DigestAlgorithm(String name, String oid, String rsaSignatureOid) {
      this.tag = 0x30;
      this.name = name;
      this.oid = oid;
      this.rsaSignatureOid = rsaSignatureOid;
   }

   AlgorithmIdentifier identifier() {
      return new AlgorithmIdentifier(new ASN1ObjectIdentifier(oid), DERNull.INSTANCE);
   }

   @Override
   public void encodeTo(DerBuffer out) throws Asn1Exception {
      try {
         out.write(identifier().getEncoded());
      } catch (IOException e) {
         throw new Asn1Exception(222, e.getMessage());
      }
   }
}
