/*
 * Holds a signature subpacket made of a one-byte class, a one-byte algorithm id and a run of
 * key-material bytes. Getters call ensureParsed first, so their values come from readBody when
 * needed, while setUsage and loadKeyMaterial call markChanged so that writeBody writes out the new
 * fields in the same order readBody reads them.
 */
package ValreTor;

class PublicKeyPacket extends SignatureSubpacket {
  private int usage;
  private int algorithm;
  private ByteArrayBuilder keyMaterial;

  public PublicKeyPacket() {
    super();
    keyMaterial = new ByteArrayBuilder();
    init(12, false);
    usage = 0;
    algorithm = 0;
  }

  public int getUsage() {
    ensureParsed();
    return usage;
  }

  /**
   * markChanged runs only when the value really differs, so setting the same class again leaves
   * the packet unmodified.
   */
  public void setUsage(int usg) {
    if (usage != usg) {
      usage = usg;
      markChanged();
    }
  }

  public void setSensitive(boolean value) {
    // Class bit 0x80 is always set; sensitive adds 0x40 (RFC 4880 section 5.2.3.15).
    setUsage(value ? 192 : 128);
  }

  public int getAlgorithm() {
    ensureParsed();
    return algorithm;
  }

  public byte[] getKeyMaterial() {
    ensureParsed();
    return keyMaterial.getBytes();
  }

  public int getKeyLength() {
    ensureParsed();
    return keyMaterial.getLength();
  }

  public void loadKeyMaterial(byte[] data, int length) {
    keyMaterial.setBytes(data, length);
    markChanged();
  }

  @Override
  protected void writeBody(ByteArrayBuilder outputStream)
      throws PgpException {
    writeValue(outputStream, usage, 1);
    writeValue(outputStream, algorithm, 1);
    outputStream.append(keyMaterial.getBytes(), keyMaterial.getLength());
  }

  @Override
  protected void readBody()
      throws PgpException {
    // Exactly 20 bytes of key material follow the two one-byte fields; clearing first stops a
    // second parse from appending to the old bytes.
    usage = readValue(1);
    algorithm = readValue(1);
    keyMaterial.clear();
    readBytes(keyMaterial, 20);
  }

  @Override
  public String toString() {
    // The base call fills dump with the common lines; the class, algorithm name and hex key
    // material are then added to the same buffer.
    super.toString();
    dump.append("\r\n\t\t\tClass: ");
    dump.appendNumber(getUsage());
    dump.append("\r\n\t\t\tPublic-key Algorithm: ");
    dump.append(PgpFormat.algorithmName(getAlgorithm()));
    dump.append("\r\n\t\t\tFingerprint: ");
    PgpFormat.appendHex(getKeyMaterial(), getKeyLength(), dump);
    return dump.getText();
  }
}
