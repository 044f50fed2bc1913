package ValreTor;

import java.security.cert.X509Certificate;

/** The certificate that identifies a signer in its SignerInfo. */
class SignerCertificate {
   final X509Certificate certificate;

   SignerCertificate(X509Certificate certificate) {
      this.certificate = certificate;
   }
}
