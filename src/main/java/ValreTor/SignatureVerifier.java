package ValreTor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.Base64;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Verifies XML signatures with the JDK's XML-DSig (javax.xml.crypto.dsig), and writes the KeyInfo
 * of a signer certificate.
 */
class SignatureVerifier {
   X509Certificate certificate;

   public SignatureVerifier() {
   }

   public void clear() {
      certificate = null;
   }

   /**
    * Validates the Signature of config's document (else of xml) with config's public key, or for
    * an HMAC signature (asymmetric false) its secret; the callback is told the outcome.
    */
   public void verify(SecurityConfig config, XmlNavigator signature, String xml, String rootXPath,
         VerificationCallback callback, boolean asymmetric) {
      boolean valid;
      try {
         String text = config.document != null ? config.document : xml;
         Document document = SoapOperation.documentFactory().newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
         NodeList found = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
         if (found.getLength() == 0) {
            throw new CryptoException("No XML signature found.");
         }
         Key key = asymmetric ? config.publicKey : new SecretKeySpec(config.hmacKey, "HmacSHA1");
         DOMValidateContext context = new DOMValidateContext(KeySelector.singletonKeySelector(key), found.item(0));
         // The signatures built here default to RSA-SHA1 and SHA1, which secure validation forbids.
         context.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
         NodeList all = document.getElementsByTagName("*");
         for (int i = 0; i < all.getLength(); i++) {
            Element element = (Element) all.item(i);
            if (element.hasAttribute("Id")) {
               context.setIdAttributeNS(element, null, "Id");
            }
         }
         valid = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context);
      } catch (CryptoException e) {
         throw e;
      } catch (Exception e) {
         throw new CryptoException("Could not verify the XML signature: " + e.getMessage());
      }
      if (callback != null) {
         callback.verified(valid);
      }
   }

   /** The signer certificate's KeyInfo, once there is a signature value. */
   public void writeKeyInfo(TextBuffer out, boolean haveSignatureValue) {
      if (certificate == null || !haveSignatureValue) {
         return;
      }
      try {
         out.append("<ds:KeyInfo><ds:X509Data><ds:X509Certificate>"
               + Base64.getEncoder().encodeToString(certificate.getEncoded())
               + "</ds:X509Certificate></ds:X509Data></ds:KeyInfo>");
      } catch (java.security.cert.CertificateEncodingException e) {
         throw new CryptographicException(e);
      }
   }
}
