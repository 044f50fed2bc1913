package ValreTor;

/**
 * ByteArrayBuffer under the names the OpenPGP and dump code use.
 */
class ByteArrayBuilder extends ByteArrayBuffer {
   public ByteArrayBuilder() {
   }

   /** The used bytes, copied. */
   public byte[] getBytes() {
      return toByteArray();
   }

   public int getLength() {
      return size();
   }

   public void setBytes(byte[] data, int length) {
      reset();
      write(data, 0, length);
   }

   public void append(byte[] data, int length) {
      write(data, 0, length);
   }

   public void clear() {
      reset();
   }
}
