package ValreTor;

import java.util.Vector;

/**
 * A SEQUENCE OF or SET OF elements. createElement makes the element each item decodes into.
 */
class Asn1ElementList extends Asn1Element {
   Vector<Asn1Element> items = new Vector<>();

   public Asn1ElementList() {
   }

   Asn1ElementList(int tag) {
      this.tag = tag;
   }

   public void add(Asn1Element item) {
      items.add(item);
   }

   @Override
   public void encodeTo(DerBuffer out) throws Asn1Exception {
      DerBuffer content = new DerBuffer();
      for (Asn1Element item : items) {
         item.encodeTo(content);
      }
      content.wrap(tag);
      out.write(content.toByteArray());
   }

   protected Asn1Element createElement() {
      return new Asn1Component();
   }

   @Override
   protected int decodeFrom(byte[] in, int offset) {
      items.clear();
      while (offset < end) {
         Asn1Element item = createElement();
         int next = item.decode(in, offset);
         if (!item.decoded) {
            return offset;
         }
         items.add(item);
         offset = next;
      }
      return completeDecode(in, offset);
   }
}
