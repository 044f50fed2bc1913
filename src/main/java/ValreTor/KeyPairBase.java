package ValreTor;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/** A key pair as JCA keys; keySize and getKeyKind tell its size. */
class KeyPairBase {
   int keySize;
   PublicKey publicKey;
   PrivateKey privateKey;

   /** The key factory of the named JCA provider, or the default one for a null or empty name. */
   KeyFactory getKeyFactory(String algorithm, String provider) throws GeneralSecurityException {
      return provider == null || provider.isEmpty() ? KeyFactory.getInstance(algorithm)
            : KeyFactory.getInstance(algorithm, provider);
   }

   public int getKeyKind() {
      return keySize;
   }
}
