package ValreTor;

/**
 * A deflate (RFC 1951) encoder of stored blocks: each write becomes one stored block; after
 * finish, the next write ends the stream with a final block.
 */
class StoredDeflateCodec extends StreamCodec {
   StoredDeflateCodec() {
      engine = new BitBuffer();
      reset();
   }

   @Override
   public int write(byte[] buffer, int offset, int length) throws CryptoException {
      if (length > 65535) {
         throw new CryptoException("A stored block holds at most 65535 bytes.");
      }
      setInput(buffer, offset, length);
      boolean last = state == 3;
      engine.writeBits(last ? 1 : 0, 1);
      engine.writeBits(0, 2);
      engine.alignToByte();
      engine.writeBits(length, 16);
      engine.writeBits(~length & 0xFFFF, 16);
      int value;
      while ((value = readByte()) >= 0) {
         engine.writeBits(value, 8);
      }
      if (last) {
         state = 2;
      }
      return length;
   }
}
