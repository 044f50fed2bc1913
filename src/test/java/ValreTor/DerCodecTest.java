package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.junit.jupiter.api.Test;

class DerCodecTest {

   private static RdnSet rdn(String oid, String value) {
      RdnSet set = new RdnSet();
      set.type.id = oid;
      set.value.value = value;
      return set;
   }

   @Test
   void nameEncodesAsX500NameDecodesBackAndRejectsOtherItems() throws Exception {
      RdnSequenceCodec name = new RdnSequenceCodec();
      name.add(rdn("2.5.4.6", "DE"));
      name.add(rdn("2.5.4.3", "Jürgen"));
      DerBuffer out = new DerBuffer();
      name.encodeTo(out);
      X500Name decoded = X500Name.getInstance(out.toByteArray());
      assertEquals("Jürgen", decoded.getRDNs(BCStyle.CN)[0].getFirst().getValue().toString());
      assertEquals("C=DE,CN=Jürgen", decoded.toString());

      RdnSequenceCodec back = new RdnSequenceCodec();
      assertEquals(out.toByteArray().length, back.decode(out.toByteArray(), 0));
      RdnSet cn = (RdnSet) back.items.get(1);
      assertEquals("2.5.4.3", cn.type.id);
      assertEquals("Jürgen", cn.value.value);
      DerBuffer again = new DerBuffer();
      back.encodeTo(again);
      assertArrayEquals(out.toByteArray(), again.toByteArray());

      name.add(new ContentInfo());
      Asn1Exception e = assertThrows(Asn1Exception.class, () -> name.encodeTo(new DerBuffer()));
      assertEquals(222, e.getCode());
   }

   @Test
   void contentInfoListDecodesBack() throws Exception {
      ContentInfoList list = new ContentInfoList();
      ContentInfo data = new ContentInfo();
      data.contentType.id = "1.2.840.113549.1.7.1";
      data.content.value = new Asn1Component(new byte[] { 4, 2, 7, 9 });
      ContentInfo bare = new ContentInfo();
      bare.contentType.id = "1.2.840.113549.1.7.6";
      bare.content.setPresent(false);
      list.add(data);
      list.add(bare);
      DerBuffer out = new DerBuffer();
      list.encodeTo(out);
      byte[] der = out.toByteArray();

      ContentInfoList back = new ContentInfoList();
      assertEquals(der.length, back.decode(der, 0));
      assertTrue(back.decoded);
      assertEquals(2, back.items.size());
      ContentInfo first = (ContentInfo) back.items.get(0);
      assertEquals("1.2.840.113549.1.7.1", first.contentType.id);
      assertArrayEquals(new byte[] { 4, 2, 7, 9 }, ((Asn1Component) first.content.value).encoded);
      assertFalse(((ContentInfo) back.items.get(1)).content.present);

      der[1]++;
      ContentInfoList broken = new ContentInfoList();
      broken.decode(der, 0);
      assertFalse(broken.decoded);
   }

   @Test
   void compositeDecodesThreePartsAndStopsAtAMissingOne() throws Exception {
      CompositeEncoder seq = new CompositeEncoder();
      seq.header = new Asn1Component(new byte[] { 2, 1, 5 });
      seq.body = new Asn1Component(new byte[] { 5, 0 });
      seq.trailer = new Asn1Component(new byte[] { 3, 1, 0 });
      DerBuffer out = new DerBuffer();
      seq.encodeTo(out);
      byte[] der = out.toByteArray();
      assertArrayEquals(new byte[] { 0x30, 8, 2, 1, 5, 5, 0, 3, 1, 0 }, der);

      CompositeEncoder back = new CompositeEncoder();
      assertEquals(der.length, back.decode(der, 0));
      assertTrue(back.decoded);
      assertArrayEquals(new byte[] { 5, 0 }, back.body.encoded);

      CompositeEncoder two = new CompositeEncoder();
      two.decode(new byte[] { 0x30, 5, 2, 1, 5, 5, 0 }, 0);
      assertFalse(two.decoded);
      assertFalse(two.trailer.decoded);
   }
}
