package ValreTor;

import java.util.Enumeration;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;

/** The named EC curves, by OID. */
final class EcCurves {
   private EcCurves() {
   }

   /** The OID of the named curve with these explicit parameters. */
   static String oidFor(X9ECParameters parameters) {
      for (Enumeration<?> names = ECNamedCurveTable.getNames(); names.hasMoreElements();) {
         String name = (String) names.nextElement();
         X9ECParameters named = ECNamedCurveTable.getByName(name);
         if (named != null && named.getCurve().equals(parameters.getCurve()) && named.getG().equals(parameters.getG())
               && named.getN().equals(parameters.getN())) {
            return ECNamedCurveTable.getOID(name).getId();
         }
      }
      throw new CryptoException(280, "Unknown EC curve parameters.");
   }

   static X9ECParameters forOid(String oid) {
      X9ECParameters curve = ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier(oid));
      if (curve == null) {
         throw new CryptoException(280, "Unknown EC curve " + oid + ".");
      }
      return curve;
   }
}
