package ValreTor;

/** A raw public key and its type (3 ed25519, else ed448). */
class PublicKeyData {
   int type;
   byte[] key;
}
