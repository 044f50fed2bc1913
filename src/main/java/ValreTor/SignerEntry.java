package ValreTor;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/** A signer: its private key and its certificate. */
class SignerEntry {
   final PrivateKey key;
   final X509Certificate certificate;

   SignerEntry(PrivateKey key, X509Certificate certificate) {
      this.key = key;
      this.certificate = certificate;
   }
}
