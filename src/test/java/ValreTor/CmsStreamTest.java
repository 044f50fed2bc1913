package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Date;
import java.util.Vector;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class CmsStreamTest {

   @Test
   void streamedSignedDataParsesAndVerifiesInBouncyCastle() throws Exception {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(2048);
      KeyPair pair = generator.generateKeyPair();
      X500Name name = new X500Name("CN=Signer");
      X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
            name, BigInteger.TEN, new Date(), new Date(System.currentTimeMillis() + 86400000L), name,
            pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
      byte[] content = new byte[70000];
      for (int i = 0; i < content.length; i++) {
         content[i] = (byte) (i % 251);
      }
      Vector<SignerEntry> signers = new Vector<>();
      signers.add(new SignerEntry(pair.getPrivate(), cert));

      for (boolean useEncryption : new boolean[] { false, true }) {
         CmsEncryptingInputStream in = new CmsEncryptingInputStream(
               new DigestingInputStream(new ByteArrayInputStream(content), 4),
               useEncryption, true, false, 4, signers, true, true, false);
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         assertTimeoutPreemptively(Duration.ofSeconds(10), () -> in.transferTo(out));
         assertEquals(-1, in.read(new byte[8]));

         CMSSignedData signed = new CMSSignedData(out.toByteArray());
         assertArrayEquals(content, (byte[]) signed.getSignedContent().getContent());
         assertEquals(1, signed.getCertificates().getMatches(null).size());
         SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
         assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
      }
   }
}
