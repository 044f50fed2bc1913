package ValreTor;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * DSA signatures over the JDK (SHA256withDSA). Without parameters set, a 2048-bit key pair is
 * generated on first use.
 */
class DsaSignature extends SignatureEngine {
   private PublicKey publicKey;
   private PrivateKey privateKey;

   private void ensureKey() throws SignatureException {
      if (publicKey == null) {
         try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            publicKey = pair.getPublic();
            privateKey = pair.getPrivate();
         } catch (GeneralSecurityException e) {
            throw new SignatureException(e.getMessage());
         }
      }
   }

   @Override
   public byte[] sign(byte[] data) throws SignatureException {
      ensureKey();
      if (privateKey == null) {
         throw new SignatureException("DSA signing needs the private key.");
      }
      try {
         Signature signature = Signature.getInstance("SHA256withDSA");
         signature.initSign(privateKey);
         signature.update(data);
         return signature.sign();
      } catch (GeneralSecurityException e) {
         throw new SignatureException(e.getMessage());
      }
   }

   @Override
   public boolean verify(byte[] data, byte[] signature) throws SignatureException {
      ensureKey();
      try {
         Signature verifier = Signature.getInstance("SHA256withDSA");
         verifier.initVerify(publicKey);
         verifier.update(data);
         return verifier.verify(signature);
      } catch (GeneralSecurityException e) {
         return false;
      }
   }

   @Override
   public DsaKeyData getParameters(boolean includePrivate) throws SignatureException {
      ensureKey();
      DSAPublicKey key = (DSAPublicKey) publicKey;
      DsaKeyData data = new DsaKeyData();
      data.p = key.getParams().getP().toByteArray();
      data.q = key.getParams().getQ().toByteArray();
      data.g = key.getParams().getG().toByteArray();
      data.y = key.getY().toByteArray();
      if (includePrivate && privateKey != null) {
         data.x = ((DSAPrivateKey) privateKey).getX().toByteArray();
      }
      return data;
   }

   @Override
   public void setParameters(DsaKeyData data) throws SignatureException {
      BigInteger p = new BigInteger(1, data.p);
      BigInteger q = new BigInteger(1, data.q);
      BigInteger g = new BigInteger(1, data.g);
      try {
         KeyFactory factory = KeyFactory.getInstance("DSA");
         publicKey = factory.generatePublic(new DSAPublicKeySpec(new BigInteger(1, data.y), p, q, g));
         privateKey = data.x == null || data.x.length == 0 ? null
               : factory.generatePrivate(new DSAPrivateKeySpec(new BigInteger(1, data.x), p, q, g));
      } catch (GeneralSecurityException e) {
         throw new SignatureException(e.getMessage());
      }
   }
}
