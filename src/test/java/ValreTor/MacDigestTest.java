package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import org.bouncycastle.crypto.macs.Poly1305;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.jupiter.api.Test;

class MacDigestTest {

   private static byte[] poly1305(byte[] key, byte[] data) {
      Poly1305Mac mac = new Poly1305Mac();
      mac.doFinal(key);
      mac.update(data, 0, 5);
      mac.update(data, 5, data.length - 5);
      mac.finish();
      return mac.getMac();
   }

   @Test
   void poly1305MatchesRfc8439Vector() {
      byte[] key = HexFormat.of().parseHex("85d6be7857556d337f4452fe42d506a80103808afb0db2fd4abff6af4149f51b");
      byte[] tag = poly1305(key, "Cryptographic Forum Research Group".getBytes(StandardCharsets.US_ASCII));
      assertEquals("a8061dc1305136c6c22b8baf0c0127a9", HexFormat.of().formatHex(tag));
   }

   @Test
   void poly1305WithLargestClampedKeyMatchesBouncyCastle() {
      byte[] key = new byte[32];
      Arrays.fill(key, 0, 16, (byte) 0xFF);
      byte[] data = HexFormat.of().parseHex("8f47346778fc14115173ec285daa8c415e4521621c916d788a725d4c71b1c5f8");
      Poly1305 reference = new Poly1305();
      reference.init(new KeyParameter(key));
      reference.update(data, 0, data.length);
      byte[] expected = new byte[16];
      reference.doFinal(expected, 0);
      assertArrayEquals(expected, poly1305(key, data));
   }

   @Test
   void sha384OfAbcAndOfTwoBlocks() throws Exception {
      Digest384 digest = new Digest384();
      digest.update("ab".getBytes(StandardCharsets.US_ASCII), 0, 2);
      Digest384 copy = (Digest384) digest.clone();
      digest.update("c".getBytes(StandardCharsets.US_ASCII), 0, 1);
      String abc = "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed"
            + "8086072ba1e7cc2358baeca134c825a7";
      assertEquals(abc, HexFormat.of().formatHex(digest.digest()));
      copy.update("c".getBytes(StandardCharsets.US_ASCII), 0, 1);
      assertEquals(abc, HexFormat.of().formatHex(copy.digest()));

      byte[] data = new byte[300];
      Arrays.fill(data, (byte) 'x');
      digest.update(data, 0, data.length);
      assertArrayEquals(MessageDigest.getInstance("SHA-384").digest(data), digest.digest());
   }
}
