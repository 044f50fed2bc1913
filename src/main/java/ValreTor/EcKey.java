package ValreTor;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/** An EC public key on a named curve, as a JCA key. */
class EcKey {
   X9ECParameters curve;
   PublicKey publicKey;
   private String password;

   /** Loads the encoded point of the curve with this OID. */
   void load(byte[] point, String curveOid) {
      try {
         SubjectPublicKeyInfo info = new SubjectPublicKeyInfo(
               new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, new ASN1ObjectIdentifier(curveOid)), point);
         publicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(info.getEncoded()));
      } catch (Exception e) {
         throw new CryptoException(280, "Invalid EC public key: " + e.getMessage());
      }
   }

   void setPassword(String password) {
      this.password = password;
   }

   static X9ECParameters parseCurve(ASN1Sequence parameters) {
      return X9ECParameters.getInstance(parameters);
   }
}
