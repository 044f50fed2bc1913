package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class KeyWrapTest {

   @Test
   void aesKeyWrapMatchesRfc3394AndRefusesATamperedWrap() throws Exception {
      HexFormat hex = HexFormat.of();
      byte[] kek = hex.parseHex("000102030405060708090a0b0c0d0e0f");
      byte[] key = hex.parseHex("00112233445566778899aabbccddeeff");
      AesKeyWrap wrap = new AesKeyWrap();
      byte[] wrapped = wrap.wrap(kek, key, 0, key.length);
      assertEquals("1fa68b0a8112b447aef34bd8fb5a7b829d3e862371d2cfe5", hex.formatHex(wrapped));
      assertArrayEquals(key, wrap.unwrap(kek, wrapped, 0, wrapped.length));

      wrapped[20] ^= 1;
      CryptoException e = assertThrows(CryptoException.class, () -> wrap.unwrap(kek, wrapped, 0, wrapped.length));
      assertEquals("Integrity check failed.", e.getMessage());
      assertThrows(CryptoException.class, () -> wrap.wrap(kek, key, 0, 12));
   }

   @Test
   void cipherSpecRoundTripsWithGeneratedKeyAndIv() throws Exception {
      CipherSpec spec = new CipherSpec();
      spec.setMode(0);
      spec.setPadding(0);
      spec.generateKey();
      spec.generateIv();
      byte[] data = "eleven bytes plus nine".getBytes(StandardCharsets.US_ASCII);
      byte[] sealed = spec.createEncryptor().transformFinal(data, 0, data.length);
      assertEquals(24, sealed.length);
      assertArrayEquals(data, spec.createDecryptor().transformFinal(sealed, 0, sealed.length));
   }

   @Test
   void cipherSpecDefaultsPadWithZeroBytes() throws Exception {
      CipherSpec spec = new CipherSpec();
      spec.generateKey();
      byte[] data = "eleven bytes".getBytes(StandardCharsets.US_ASCII);
      byte[] sealed = spec.createEncryptor().transformFinal(data, 0, data.length);
      assertEquals(16, sealed.length);
      assertArrayEquals(data, spec.createDecryptor().transformFinal(sealed, 0, sealed.length));
   }
}
