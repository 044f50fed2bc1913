/*
 * Encodes a list under tag 48 whose items must all be ContentInfo objects, and supplies
 * ContentInfo as the element type the list creates for its items.
 */
package ValreTor;

class ContentInfoList extends Asn1ElementList {

   public ContentInfoList() {
      this.tag = 48;
   }

   @Override
   public void encodeTo(DerBuffer encoder) throws Asn1Exception {
      DerBuffer content = new DerBuffer();

      for(int i = 0; i < this.items.size(); ++i) {
         // The type check runs inside the loop, but content is a local buffer, so a bad item
         // throws before anything reaches encoder.
         if(!(this.items.get(i) instanceof ContentInfo)) {
            throw new Asn1Exception(222, "Type validation error in ContentInfos.");
         }

         ((ContentInfo)this.items.get(i)).encodeTo(content);
      }

      content.wrap(this.tag);
      encoder.write(content.toByteArray());
   }

   @Override
   protected Asn1Element createElement() {
      return new ContentInfo();
   }
}
