package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XmlSignatureTest {

   @Test
   void builtSignatureWithTheDefaultRsaSha1VerifiesAndATamperedDocumentIsRefused() throws Exception {
      KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
      String content = "<doc><data>x</data>";
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream((content + "</doc>").getBytes(StandardCharsets.UTF_8)));
      XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
      Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA1, null),
            List.of(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
      XMLSignature reference = fac.newXMLSignature(fac.newSignedInfo(
            fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
            fac.newSignatureMethod(SignatureMethod.RSA_SHA1, null), List.of(ref)), null);
      DOMSignContext signing = new DOMSignContext(pair.getPrivate(), doc.getDocumentElement());
      signing.setDefaultNamespacePrefix("ds");
      reference.sign(signing);

      XmlSignature built = new XmlSignature();
      built.signatureId.set("sig1");
      SignatureReference r = new SignatureReference();
      r.setDigestMethod("SHA1");
      r.setTransforms("ENVELOPED");
      r.setDigestValue(Base64.getEncoder().encodeToString(ref.getDigestValue()));
      built.references.add(r);
      built.signatureValue.set(Base64.getEncoder().encodeToString(reference.getSignatureValue().getValue()));
      built.buildSignatureXml();
      String xml = built.xmlDocument.getValue();
      assertTrue(xml.startsWith("<ds:Signature Id=\"sig1\" xmlns:ds="), xml);

      SecurityConfig config = new SecurityConfig();
      config.publicKey = pair.getPublic();
      config.document = content + xml + "</doc>";
      boolean[] outcome = new boolean[1];
      XmlSignature parsed = new XmlSignature();
      parsed.xmlDocument.set(xml);
      parsed.verify(config, valid -> outcome[0] = valid);
      assertTrue(outcome[0]);
      assertEquals("sig1", parsed.signatureId.getValue());
      assertEquals("RSA-SHA1", parsed.signatureMethod.getValue());
      assertEquals("SHA1", ((SignatureReference) parsed.references.get(0)).getDigestMethod());
      assertEquals("ENVELOPED", ((SignatureReference) parsed.references.get(0)).getTransforms());

      config.document = "<doc><data>y</data>" + xml + "</doc>";
      parsed.verify(config, valid -> outcome[0] = valid);
      assertFalse(outcome[0]);
   }
}
