package ValreTor;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.X509Certificate;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

/**
 * CMS signing helpers. Digest codes: 1 SHA-1, 2 MD5, 3 SHA-224, 4 SHA-256, 5 SHA-384, 6 SHA-512.
 */
final class CmsUtil {
   private static final String RSA_ENCRYPTION = "1.2.840.113549.1.1.1";

   private CmsUtil() {
   }

   static DigestAlgorithm getDigestAlgorithm(int code) {
      switch (code) {
         case 1: return new DigestAlgorithm("SHA-1", "1.3.14.3.2.26", "1.2.840.113549.1.1.5");
         case 2: return new DigestAlgorithm("MD5", "1.2.840.113549.2.5", "1.2.840.113549.1.1.4");
         case 3: return new DigestAlgorithm("SHA-224", "2.16.840.1.101.3.4.2.4", "1.2.840.113549.1.1.14");
         case 4: return new DigestAlgorithm("SHA-256", "2.16.840.1.101.3.4.2.1", "1.2.840.113549.1.1.11");
         case 5: return new DigestAlgorithm("SHA-384", "2.16.840.1.101.3.4.2.2", "1.2.840.113549.1.1.12");
         case 6: return new DigestAlgorithm("SHA-512", "2.16.840.1.101.3.4.2.3", "1.2.840.113549.1.1.13");
         default: throw new CryptoException("Unsupported digest algorithm " + code + ".");
      }
   }

   static SignerCertificate getCertificate(SignerEntry signer) {
      return new SignerCertificate(signer.certificate);
   }

   static void addCertificates(CertificateSet certificates, SignerEntry signer, SignerCertificate certificate,
         boolean signedAttributes) {
      try {
         certificates.add(new Asn1Component(certificate.certificate.getEncoded()));
      } catch (GeneralSecurityException e) {
         throw new CryptographicException(e);
      }
   }

   /**
    * A SignerInfo (version 1, issuer and serial number) without signed attributes: the signer's
    * RSA key signs the DigestInfo of the content digest (PKCS #1 v1.5). useEncryption names the
    * signature algorithm rsaEncryption, otherwise the digest's own RSA signature OID.
    */
   static Asn1Element createSignerInfo(byte[] digest, DigestAlgorithm algorithm, boolean useEncryption,
         SignerCertificate certificate, SignerEntry signer, boolean streaming, boolean verify, boolean optionalFlag) {
      try {
         Signature rsa = Signature.getInstance("NONEwithRSA");
         rsa.initSign(signer.key);
         rsa.update(new DigestInfo(algorithm.identifier(), digest).getEncoded(ASN1Encoding.DER));
         X509Certificate cert = certificate.certificate;
         DerBuffer id = new DerBuffer();
         id.write(cert.getIssuerX500Principal().getEncoded());
         id.writeField(cert.getSerialNumber().toByteArray(), 2);
         id.wrap(0x30);
         AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier(
               new ASN1ObjectIdentifier(useEncryption ? RSA_ENCRYPTION : algorithm.rsaSignatureOid), DERNull.INSTANCE);
         DerBuffer info = new DerBuffer();
         info.writeField(new byte[] { 1 }, 2);
         info.write(id.toByteArray());
         info.write(algorithm.identifier().getEncoded(ASN1Encoding.DER));
         info.write(signatureAlgorithm.getEncoded(ASN1Encoding.DER));
         info.writeField(rsa.sign(), 4);
         info.wrap(0x30);
         return new Asn1Component(info.toByteArray());
      } catch (GeneralSecurityException | IOException e) {
         throw new CryptoException(e.getMessage());
      }
   }
}
