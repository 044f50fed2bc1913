package ValreTor;

/** DSA key parts as unsigned big-endian bytes: the domain p, q, g, the public y, the private x. */
class DsaKeyData {
   public byte[] p;
   public byte[] q;
   public byte[] g;
   public byte[] y;
   public byte[] x;
}
