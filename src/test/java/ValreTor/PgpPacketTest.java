package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PgpPacketTest {

   private static byte[] subpacket(int usage) {
      byte[] packet = new byte[24];
      packet[0] = 23;
      packet[1] = 12;
      packet[2] = (byte) usage;
      packet[3] = 17;
      for (int i = 0; i < 20; i++) {
         packet[4 + i] = (byte) (i + 1);
      }
      return packet;
   }

   @Test
   void revocationKeySubpacketReadsAndWritesItsBytes() throws Exception {
      PublicKeyPacket packet = new PublicKeyPacket();
      packet.load(subpacket(0x80));
      assertEquals(0x80, packet.getUsage());
      assertEquals(17, packet.getAlgorithm());
      assertEquals(20, packet.getKeyLength());
      assertArrayEquals(subpacket(0x80), packet.getBytes());

      packet.setSensitive(true);
      assertArrayEquals(subpacket(0xC0), packet.getBytes());
      String dump = packet.toString();
      assertTrue(dump.contains("Class: 192"), dump);
      assertTrue(dump.contains("Public-key Algorithm: DSA"), dump);
      assertTrue(dump.endsWith("Fingerprint: 0102030405060708090A0B0C0D0E0F1011121314"), dump);

      byte[] cut = subpacket(0x80);
      cut[0] = 10;
      assertThrows(PgpException.class, () -> new PublicKeyPacket().load(cut));
   }

   @Test
   void hexByteStringDumpsEachByte() {
      HexByteString node = new HexByteString();
      node.setBytes(new byte[] { 0x0A, (byte) 0xFF, 0 }, 2);
      assertTrue(node.toString().endsWith("length 2, 0A, FF"), node.toString());
   }
}
