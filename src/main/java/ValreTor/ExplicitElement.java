package ValreTor;

/**
 * A context-specific EXPLICIT wrapper around one element, value. Decoded content is kept as an
 * Asn1Component.
 */
class ExplicitElement extends Asn1Element {
   Asn1Element value = new Asn1Component();

   ExplicitElement(int tag) {
      this.tag = tag;
   }

   @Override
   public void encodeTo(DerBuffer out) throws Asn1Exception {
      DerBuffer content = new DerBuffer();
      value.encodeTo(content);
      content.wrap(tag);
      out.write(content.toByteArray());
   }

   @Override
   void encodeSplit(DerBuffer out) throws Asn1Exception {
      writeIndefinite(out, tag, value);
   }

   @Override
   protected int decodeFrom(byte[] in, int offset) {
      value = new Asn1Component();
      return completeDecode(in, value.decode(in, offset));
   }
}
