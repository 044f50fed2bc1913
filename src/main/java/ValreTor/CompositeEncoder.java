/*
 * Encodes and decodes a tagged element made of three components, header, body and trailer, always
 * in that order. Encoding writes all three into a scratch buffer, wraps that buffer with the
 * element's tag and writes the result out in one call. Decoding reads the components in turn from
 * a running offset.
 */
package ValreTor;

class CompositeEncoder extends Asn1Element {
   Asn1Component header = new Asn1Component();
   Asn1Component body = new Asn1Component();
   Asn1Component trailer = new Asn1Component();
   
   public CompositeEncoder() {
      this.tag = 48;
   }
   
   @Override
   public void encodeTo(DerBuffer out) throws Asn1Exception {
      DerBuffer buffer = new DerBuffer();
      this.header.encodeTo(buffer);
      this.body.encodeTo(buffer);
      this.trailer.encodeTo(buffer);
      buffer.wrap(this.tag);
      out.write(buffer.toByteArray());
   }
   
   @Override
   protected int decodeFrom(byte[] in, int offset) {
      offset = this.header.decode(in, offset);
      // A component left undecoded ends decoding at the offset it reached, and completeDecode runs
      // only after all three components have decoded.
      if(!this.header.decoded) {
         return offset;
      } else {
         offset = this.body.decode(in, offset);
         if(!this.body.decoded) {
            return offset;
         } else {
            offset = this.trailer.decode(in, offset);
            if(!this.trailer.decoded) {
               return offset;
            } else {
               offset = this.completeDecode(in, offset);
               return offset;
            }
         }
      }
   }
}
