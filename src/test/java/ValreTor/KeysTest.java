package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X962Parameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeysTest {

   private static boolean verifies(String algorithm, KeyPair pair, java.security.PublicKey loaded) throws Exception {
      byte[] data = "signed".getBytes(StandardCharsets.US_ASCII);
      Signature signer = Signature.getInstance(algorithm);
      signer.initSign(pair.getPrivate());
      signer.update(data);
      Signature verifier = Signature.getInstance(algorithm);
      verifier.initVerify(loaded);
      verifier.update(data);
      return verifier.verify(signer.sign());
   }

   @Test
   void ecPublicKeyLoadsFromNamedAndExplicitCurves() throws Exception {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
      generator.initialize(new ECGenParameterSpec("secp256r1"));
      KeyPair pair = generator.generateKeyPair();
      EcPrivateKeyLoader named = new EcPrivateKeyLoader(pair.getPublic().getEncoded(), null);
      assertTrue(verifies("SHA256withECDSA", pair, named.publicKey));

      SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded());
      byte[] explicit = new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
            new X962Parameters(ECNamedCurveTable.getByName("secp256r1"))), info.getPublicKeyData().getBytes()).getEncoded();
      EcPrivateKeyLoader loaded = new EcPrivateKeyLoader(explicit, null);
      assertEquals(((ECPublicKey) pair.getPublic()).getW(), ((ECPublicKey) loaded.publicKey).getW());
      assertEquals(ECNamedCurveTable.getByName("secp256r1").getN(), loaded.curve.getN());

      byte[] rsa = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded();
      assertEquals("Unknown EC public key format.",
            assertThrows(CryptoException.class, () -> new EcPrivateKeyLoader(rsa, null)).getMessage());
      assertThrows(CryptoException.class, () -> new EcPrivateKeyLoader(new byte[] { 1, 2, 3 }, "pw"));
   }

   @Test
   void sshEd25519KeyWrittenThenLoaded(@TempDir Path dir) throws Exception {
      KeyPair pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
      byte[] spki = pair.getPublic().getEncoded();
      PublicKeyData data = new PublicKeyData();
      data.type = 3;
      data.key = Arrays.copyOfRange(spki, spki.length - 32, spki.length);
      Path file = dir.resolve("id_ed25519.pub");
      SshKeyBuilder writer = new SshKeyBuilder(file.toString());
      EdDsaKeyParams.applyKey(data, writer);
      assertTrue(writer.toString().startsWith("ssh-ed25519 AAAAC3NzaC1lZDI1NTE5AAAAI"));
      Files.writeString(file, writer + " me@host\n");

      EdDsaKeyParams key = new EdDsaKeyParams(new SshKeyBuilder(file.toString()), null);
      assertTrue(verifies("Ed25519", pair, key.publicKey));
      assertThrows(CryptoException.class, () -> new EdDsaKeyParams(new SshKeyBuilder(file.toString()), 4, null));
   }

   @Test
   void dsaSignatureMadeAndVerifiedWithExportedParameters() throws Exception {
      SignatureEngine signer = (SignatureEngine) SignatureEngine.getInstance();
      byte[] data = "payload".getBytes(StandardCharsets.US_ASCII);
      byte[] signature = signer.sign(data);

      SignatureEngine verifier = (SignatureEngine) SignatureEngine.getInstance("DSA");
      verifier.setParameters(signer.getParameters(false));
      assertTrue(verifier.verify(data, signature));
      assertFalse(verifier.verify("payloaD".getBytes(StandardCharsets.US_ASCII), signature));
      assertThrows(SignatureException.class, () -> verifier.sign(data));
      assertThrows(SignatureException.class, () -> SignatureEngine.getInstance("dsa"));

      RequestState state = new RequestState();
      state.type = 2;
      state.bodyData = signer.getParameters(false);
      assertFalse(state.isValid());
      state.bodyData = signer.getParameters(true);
      assertTrue(state.isValid());
   }

   @Test
   void rsaKeyDataBuildsKeysAndRequestStateChecksItsParts() throws Exception {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(2048);
      KeyPair pair = generator.generateKeyPair();
      RSAPrivateCrtKey crt = (RSAPrivateCrtKey) pair.getPrivate();
      RsaKeyData key = new RsaKeyData();
      key.modulus = crt.getModulus();
      key.publicExponent = crt.getPublicExponent();
      key.privateExponent = crt.getPrivateExponent();
      key.primeP = crt.getPrimeP();
      key.primeQ = crt.getPrimeQ();
      key.initKey(null);
      assertEquals(crt.getCrtCoefficient(), key.crtCoefficient);
      assertEquals(2048, key.getKeyKind());
      assertTrue(verifies("SHA256withRSA", new KeyPair(pair.getPublic(), key.privateKey), key.publicKey));
      assertEquals(((RSAPublicKey) pair.getPublic()).getModulus(), ((RSAPublicKey) key.publicKey).getModulus());
      assertThrows(CryptoException.class, () -> new RsaKeyData().initKey(null));

      RequestState state = new RequestState();
      state.type = 1;
      state.headerData.modulus = key.modulus;
      assertFalse(state.isValid());
      state.headerData.primeP = key.primeP;
      state.headerData.primeQ = key.primeQ;
      state.headerData.primeExponentP = key.primeExponentP;
      state.headerData.primeExponentQ = key.primeExponentQ;
      assertTrue(state.isValid());
   }
}
