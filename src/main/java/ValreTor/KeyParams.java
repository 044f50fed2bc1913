package ValreTor;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * An SSH EdDSA public key of a type (3 ed25519, else ed448), loaded from an OpenSSH key line
 * ("ssh-ed25519 base64 comment"): from keyData when given, else from the file keyName.
 */
class KeyParams {
   final int type;
   final String keyName;
   final String subject;
   final String passphrase;
   PublicKey publicKey;

   KeyParams(int type, String keyName, byte[] keyData, String subject, String passphrase) {
      this.type = type;
      this.keyName = keyName;
      this.subject = subject;
      this.passphrase = passphrase;
      String expected = type == 3 ? "ssh-ed25519" : "ssh-ed448";
      try {
         byte[] text = keyData != null ? keyData : Files.readAllBytes(Paths.get(keyName));
         String[] fields = new String(text, StandardCharsets.US_ASCII).trim().split("\\s+");
         ByteBuffer blob = ByteBuffer.wrap(Base64.getDecoder().decode(fields[1]));
         String name = new String(readString(blob), StandardCharsets.US_ASCII);
         if (!name.equals(expected) || !fields[0].equals(expected)) {
            throw new CryptoException(280, "Not an " + expected + " key: " + name + ".");
         }
         AlgorithmIdentifier algorithm = new AlgorithmIdentifier(
               new ASN1ObjectIdentifier(type == 3 ? "1.3.101.112" : "1.3.101.113"));
         publicKey = KeyFactory.getInstance(type == 3 ? "Ed25519" : "Ed448").generatePublic(
               new X509EncodedKeySpec(new SubjectPublicKeyInfo(algorithm, readString(blob)).getEncoded()));
      } catch (CryptoException e) {
         throw e;
      } catch (Exception e) {
         throw new CryptoException(280, "Could not load the SSH key " + keyName + ": " + e.getMessage());
      }
   }

   private static byte[] readString(ByteBuffer blob) {
      byte[] value = new byte[blob.getInt()];
      blob.get(value);
      return value;
   }
}
