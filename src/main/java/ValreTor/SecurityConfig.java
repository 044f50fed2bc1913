package ValreTor;

import java.security.PublicKey;

/**
 * What an XML signature is verified against: the signed document that holds the Signature
 * element, and the key (the signer's public key, or the HMAC secret).
 */
class SecurityConfig {
   String document;
   PublicKey publicKey;
   byte[] hmacKey;
}
