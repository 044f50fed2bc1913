package ValreTor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects DER bytes. wrap puts a tag and the DER length in front of everything written so far.
 */
class DerBuffer {
   private ByteArrayOutputStream out = new ByteArrayOutputStream();
   /** Where the streamed content goes in a split encoding, see ContentInfo.encode. */
   int splitOffset;

   public void write(byte[] bytes) {
      out.writeBytes(bytes);
   }

   public void wrap(int tag) {
      byte[] contents = out.toByteArray();
      out.reset();
      writeHeader(tag, contents.length);
      out.writeBytes(contents);
   }

   public byte[] toByteArray() {
      return out.toByteArray();
   }

   int size() {
      return out.size();
   }

   /** Writes one primitive element: the tag, the length, then the value's UTF-8 bytes. */
   public void writeField(String value, int tag) {
      writeField(value.getBytes(StandardCharsets.UTF_8), tag);
   }

   void writeField(byte[] contents, int tag) {
      writeHeader(tag, contents.length);
      out.writeBytes(contents);
   }

   private void writeHeader(int tag, int length) {
      out.write(tag);
      if (length < 128) {
         out.write(length);
         return;
      }
      int n = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
      out.write(0x80 | n);
      for (int i = n - 1; i >= 0; i--) {
         out.write(length >>> (8 * i));
      }
   }
}
