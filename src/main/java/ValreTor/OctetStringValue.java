package ValreTor;

/**
 * The OCTET STRING of streamed content. Its split encoding is a constructed OCTET STRING of
 * indefinite length whose chunks go in at the buffer's splitOffset.
 */
class OctetStringValue extends Asn1Element {
   public OctetStringValue() {
      this.tag = 4;
   }

   @Override
   public void encodeTo(DerBuffer out) {
      out.writeField(new byte[0], tag);
   }

   @Override
   void encodeSplit(DerBuffer out) {
      out.write(new byte[] { 0x24, (byte) 0x80 });
      out.splitOffset = out.size();
      out.write(new byte[2]);
   }
}
