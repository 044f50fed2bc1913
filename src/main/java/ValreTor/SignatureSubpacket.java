package ValreTor;

import java.util.Arrays;

/**
 * An OpenPGP signature subpacket (RFC 4880 section 5.2.3.1): a length of 1, 2 or 5 octets, the type
 * octet (bit 7 marks it critical), then the body. A loaded subpacket is parsed by readBody and
 * given back as loaded until a field changes; then writeBody writes the body again.
 */
abstract class SignatureSubpacket {
   private int type;
   private boolean critical;
   private byte[] body = new byte[0];
   private int readOffset;
   private boolean parsed = true;
   private byte[] loaded;
   protected TextBuffer dump = new TextBuffer();

   protected abstract void writeBody(ByteArrayBuilder out) throws PgpException;

   protected abstract void readBody() throws PgpException;

   protected void init(int type, boolean critical) {
      this.type = type;
      this.critical = critical;
   }

   /** Loads a whole subpacket, length and type included. */
   public void load(byte[] packet) throws PgpException {
      int first = packet[0] & 0xFF;
      int start = first < 192 ? 1 : first < 255 ? 2 : 5;
      int length = first < 192 ? first
            : first < 255 ? ((first - 192) << 8) + (packet[1] & 0xFF) + 192
            : (int) readNumber(packet, 1, 4);
      if (length < 1 || start + length > packet.length) {
         throw new PgpException("Invalid signature subpacket length.");
      }
      critical = (packet[start] & 0x80) != 0;
      type = packet[start] & 0x7F;
      body = Arrays.copyOfRange(packet, start + 1, start + length);
      parsed = false;
      ensureParsed();
      loaded = Arrays.copyOf(packet, start + length);
   }

   /** The whole subpacket, written again from the fields. */
   public byte[] getBytes() throws PgpException {
      if (loaded != null) {
         return loaded.clone();
      }
      ByteArrayBuilder content = new ByteArrayBuilder();
      writeBody(content);
      int length = content.getLength() + 1;
      ByteArrayBuilder out = new ByteArrayBuilder();
      if (length < 192) {
         writeValue(out, length, 1);
      } else if (length < 8384) {
         writeValue(out, ((length - 192) >> 8) + 192, 1);
         writeValue(out, (length - 192) & 0xFF, 1);
      } else {
         writeValue(out, 255, 1);
         writeValue(out, length, 4);
      }
      writeValue(out, (critical ? 0x80 : 0) | type, 1);
      out.append(content.getBytes(), content.getLength());
      return out.getBytes();
   }

   protected void ensureParsed() {
      if (!parsed) {
         parsed = true;
         readOffset = 0;
         readBody();
      }
   }

   protected void markChanged() {
      loaded = null;
   }

   /** Writes value big-endian in count octets. */
   protected void writeValue(ByteArrayBuilder out, int value, int count) {
      byte[] bytes = new byte[count];
      for (int i = 0; i < count; i++) {
         bytes[i] = (byte) (value >>> (8 * (count - 1 - i)));
      }
      out.append(bytes, count);
   }

   protected int readValue(int count) throws PgpException {
      if (readOffset + count > body.length) {
         throw new PgpException("Signature subpacket body too short.");
      }
      int value = (int) readNumber(body, readOffset, count);
      readOffset += count;
      return value;
   }

   protected void readBytes(ByteArrayBuilder out, int count) throws PgpException {
      if (readOffset + count > body.length) {
         throw new PgpException("Signature subpacket body too short.");
      }
      out.append(Arrays.copyOfRange(body, readOffset, readOffset + count), count);
      readOffset += count;
   }

   private static long readNumber(byte[] bytes, int offset, int count) {
      long value = 0;
      for (int i = 0; i < count; i++) {
         value = (value << 8) | (bytes[offset + i] & 0xFF);
      }
      return value;
   }

   @Override
   public String toString() {
      dump.clear();
      dump.append("\t\tSubpacket type ");
      dump.appendNumber(type);
      dump.append(critical ? " (critical)" : "");
      return dump.getText();
   }
}
