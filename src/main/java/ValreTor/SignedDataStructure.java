package ValreTor;

/**
 * CMS SignedData (RFC 5652 section 5.1): version, digestAlgorithms, encapContentInfo, the optional
 * certificates and signerInfos.
 */
class SignedDataStructure extends Asn1Element {
   IntegerValue version = new IntegerValue();
   Asn1ElementList digestAlgorithms = new Asn1ElementList(0x31);
   ContentInfo encapContentInfo = new ContentInfo();
   CertificateSet certificates = new CertificateSet();
   Asn1ElementList signerInfos = new Asn1ElementList(0x31);

   public SignedDataStructure() {
      this.tag = 0x30;
   }

   private Asn1Element[] parts() {
      return new Asn1Element[] { version, digestAlgorithms, encapContentInfo, certificates, signerInfos };
   }

   @Override
   public void encodeTo(DerBuffer out) throws Asn1Exception {
      DerBuffer buffer = new DerBuffer();
      for (Asn1Element part : parts()) {
         if (part.present) {
            part.encodeTo(buffer);
         }
      }
      buffer.wrap(tag);
      out.write(buffer.toByteArray());
   }

   @Override
   void encodeSplit(DerBuffer out) throws Asn1Exception {
      writeIndefinite(out, tag, parts());
   }
}
