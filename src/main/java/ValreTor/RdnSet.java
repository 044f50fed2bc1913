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

   @Override
   protected int decodeFrom(byte[] in, int offset) {
      // The SEQUENCE of type and value inside the SET.
      Asn1Element pair = new Asn1Element() {
         @Override
         public void encodeTo(DerBuffer out) {
         }

         @Override
         protected int decodeFrom(byte[] in, int offset) {
            offset = value.decode(in, type.decode(in, offset));
            return type.decoded && value.decoded ? completeDecode(in, offset) : offset;
         }
      };
      pair.tag = 0x30;
      offset = pair.decode(in, offset);
      return pair.decoded ? completeDecode(in, offset) : offset;
   }
}
