/*
 * Builds an EC key from DER bytes. It checks the algorithm OID in the parameters sequence, finds
 * the curve OID, loads the bit string with that curve, then sets the password.
 */
package ValreTor;

class EcPrivateKeyLoader extends EcKey {
  public EcPrivateKeyLoader(byte[] key, String password) {
    DerReader sequence = new DerReader(key);
    try {
      sequence.open();
    } catch(Exception e) {
      // Any failure to open the outer sequence is reported as a wrong password.
      throw new CryptoException(280, "Error decoding key: password was incorrect.");
    }
    DerReader parameters = sequence.readSequence();
    if (!"1.2.840.10045.2.1".equals(parameters.readOid()))
      throw new CryptoException(280, "Unknown EC public key format.");
    String curveOid;
    // Explicit curve parameters are given as a constructed element, else a named curve OID follows.
    if ((parameters.peekTag() & 0x10) == 16) {
      curveOid = EcCurves.oidFor(EcKey.parseCurve(DerSequence.decode(parameters.readElement())));
    } else {
      curveOid = parameters.readOid();
    }
    load(sequence.readBitString(), curveOid);
    curve = EcCurves.forOid(curveOid);
    setPassword(password);
  }
}
