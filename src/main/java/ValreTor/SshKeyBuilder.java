package ValreTor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * An OpenSSH public key: its name (the key file), its algorithm name and key data. toString gives
 * the key line, "algorithm base64(blob)", where the blob holds the two as SSH strings.
 */
class SshKeyBuilder {
   private final String keyName;
   private String algorithmName;
   private byte[] keyData;

   SshKeyBuilder(String keyName) {
      this.keyName = keyName;
   }

   String getKeyName() {
      return keyName;
   }

   void setAlgorithmName(String algorithmName) {
      this.algorithmName = algorithmName;
   }

   void setKeyData(byte[] keyData) {
      this.keyData = keyData;
   }

   @Override
   public String toString() {
      ByteArrayOutputStream blob = new ByteArrayOutputStream();
      for (byte[] part : new byte[][] { algorithmName.getBytes(StandardCharsets.US_ASCII), keyData }) {
         for (int i = 3; i >= 0; i--) {
            blob.write(part.length >>> (8 * i));
         }
         blob.writeBytes(part);
      }
      return algorithmName + " " + Base64.getEncoder().encodeToString(blob.toByteArray());
   }
}
