package ValreTor;

/**
 * One RelativeDistinguishedName: SET { SEQUENCE { type OBJECT IDENTIFIER, value UTF8String } }.
 */
class RdnSet extends Asn1Element {
   ObjectId type = new ObjectId();
   FieldWriter value = new FieldWriter();

   public RdnSet() {
      this.tag = 0x31;
   }

   public void encodeTo(DerBuffer out) throws Asn1Exception {
      DerBuffer buffer = new DerBuffer();
      type.encodeTo(buffer);
      value.encodeTo(buffer);
      buffer.wrap(0x30);
      buffer.wrap(tag);
      out.write(buffer.toByteArray());
   }
}
