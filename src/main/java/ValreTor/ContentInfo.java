package ValreTor;

/**
 * CMS ContentInfo (also the shape of EncapsulatedContentInfo): SEQUENCE { contentType OBJECT
 * IDENTIFIER, content [0] EXPLICIT OPTIONAL }.
 */
class ContentInfo extends Asn1Element {
   ObjectId contentType = new ObjectId();
   ExplicitElement content = new ExplicitElement(0xA0);

   public ContentInfo() {
      this.tag = 48;
   }

   @Override
   public void encodeTo(DerBuffer out) throws Asn1Exception {
      DerBuffer buffer = new DerBuffer();
      contentType.encodeTo(buffer);
      if (content.present) {
         content.encodeTo(buffer);
      }
      buffer.wrap(tag);
      out.write(buffer.toByteArray());
   }

   @Override
   void encodeSplit(DerBuffer out) throws Asn1Exception {
      writeIndefinite(out, tag, contentType, content);
   }

   /**
    * The BER encoding with indefinite lengths down to the OctetStringValue, whose chunks go in at
    * splitOffset.
    */
   public EncodedSplit encode() {
      DerBuffer buffer = new DerBuffer();
      try {
         encodeSplit(buffer);
      } catch (Asn1Exception e) {
         throw new IllegalStateException(e.getMessage(), e);
      }
      EncodedSplit split = new EncodedSplit();
      split.bytes = buffer.toByteArray();
      split.splitOffset = buffer.splitOffset;
      return split;
   }

   @Override
   protected int decodeFrom(byte[] in, int offset) {
      offset = contentType.decode(in, offset);
      if (!contentType.decoded) {
         return offset;
      }
      content.present = offset < end;
      if (content.present) {
         offset = content.decode(in, offset);
         if (!content.decoded) {
            return offset;
         }
      }
      return completeDecode(in, offset);
   }
}
