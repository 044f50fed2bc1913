/*
 * DER-encodes a list of RdnSet items as one SEQUENCE (tag 0x30, from 0x10 with the constructed bit
 * 0x20). Any other item type throws error 222, and decoded elements are created as RdnSet.
 */
package ValreTor;

class RdnSequenceCodec extends Asn1ElementList {

    public RdnSequenceCodec() {
      super();
      tag = 0x10 | 0x20;
    }

    @Override
    public void encodeTo(DerBuffer e) throws Asn1Exception {
  
      DerBuffer se = new DerBuffer();
      for (int i = 0; i < items.size(); ++i) {

        if (!(items.get(i) instanceof RdnSet)) throw new Asn1Exception(222, "Type validation error in RDNSequence.");
        ((RdnSet)(items.get(i))).encodeTo(se);

      }
      se.wrap(tag);
      e.write(se.toByteArray());

    }

    @Override
    protected Asn1Element createElement() { return new RdnSet(); }

}
