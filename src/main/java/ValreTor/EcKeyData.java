package ValreTor;

/** An EC key as encoded bytes. */
class EcKeyData {
   public byte[] publicKey;
   public byte[] privateKey;
}
