package ValreTor;

/** The certificates of a SignedData: [0] IMPLICIT SET OF Certificate. */
class CertificateSet extends Asn1ElementList {
   public CertificateSet() {
      super(0xA0);
   }
}
