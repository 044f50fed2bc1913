package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class StreamsTest {

   private static byte[] run(EncryptedBlockStream stream, byte[] data) throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.writeBytes(stream.update(data, 0, 5));
      out.writeBytes(stream.update(data, 5, data.length - 5));
      out.writeBytes(stream.doFinal());
      return out.toByteArray();
   }

   @Test
   void encryptedBlockStreamRoundTripsAsDesCbc() throws Exception {
      byte[] key = "8bytekey".getBytes(StandardCharsets.US_ASCII);
      byte[] iv = "init vec".getBytes(StandardCharsets.US_ASCII);
      byte[] data = "a message of thirty-one bytes..".getBytes(StandardCharsets.US_ASCII);
      byte[] sealed = run(new EncryptedBlockStream(key, iv, 0, 15), data);
      Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
      des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(iv));
      assertArrayEquals(des.doFinal(data), sealed);
      assertArrayEquals(data, run(new EncryptedBlockStream(key, iv, 15, 0), sealed));
   }

   @Test
   void storedDeflateCodecOutputInflatesBack() throws Exception {
      StoredDeflateCodec codec = new StoredDeflateCodec();
      byte[] data = "codec round trip, codec round trip".getBytes(StandardCharsets.US_ASCII);
      codec.write(data, 0, 20);
      codec.write(data, 20, data.length - 20);
      codec.finish();
      assertFalse(codec.isOutputDone());
      codec.write(data, 0, 0);
      byte[] out = new byte[100];
      int n = codec.read(out, 0, out.length);
      assertTrue(codec.isOutputDone());
      assertEquals(0, codec.read(out, n, 10));

      Inflater inflater = new Inflater(true);
      inflater.setInput(out, 0, n);
      byte[] back = new byte[100];
      int m = inflater.inflate(back);
      assertTrue(inflater.finished());
      assertEquals(new String(data, StandardCharsets.US_ASCII), new String(back, 0, m, StandardCharsets.US_ASCII));
   }
}
