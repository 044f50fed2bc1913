/*
 * Holds key material for one of four kinds, chosen by type, plus an attribute table. isValid
 * checks the required parts for the current kind, and reset returns everything to type 0, which
 * isValid always rejects.
 */
package ValreTor;

import java.util.Hashtable;

class RequestState {
    public int type;

    public RsaKeyData headerData = new RsaKeyData();
    public DsaKeyData bodyData = new DsaKeyData();
    public EcKeyData fileData = new EcKeyData();
    public EcKeyData streamData = new EcKeyData();
    public Hashtable attributes = new Hashtable();

    public RequestState() {
        // The field initializers already built the data objects; reset replaces them again and
        // sets type 0, so a new instance starts invalid.
        reset();
    }

    public boolean isValid() {
        switch (type) {
            case 1:
                // The modulus is required, plus either the private exponent or all four of primeP,
                // primeQ, primeExponentP and primeExponentQ. Null and zero values both count as missing.
                return (headerData.modulus != null && headerData.modulus.bitLength() > 0
                        && ((headerData.privateExponent != null && headerData.privateExponent.bitLength() > 0)
                                || ((headerData.primeP != null && headerData.primeP.bitLength() > 0
                                        && headerData.primeQ != null && headerData.primeQ.bitLength() > 0
                                        && headerData.primeExponentP != null && headerData.primeExponentP.bitLength() > 0
                                        && headerData.primeExponentQ != null && headerData.primeExponentQ.bitLength() > 0))));


            // All five arrays must be present and non-empty; one missing or empty array makes the
            // state invalid.
            case 2:
                return (bodyData.p != null && bodyData.p.length > 0
                && bodyData.q != null && bodyData.q.length > 0
                && bodyData.g != null && bodyData.g.length > 0
                && bodyData.y != null && bodyData.y.length > 0
                && bodyData.x != null && bodyData.x.length > 0);

            case 3:
                return (fileData.publicKey != null && fileData.publicKey.length > 0);

            case 4:
                return (streamData.privateKey != null && streamData.privateKey.length > 0);

            default:
                return false;
        }
    }

    /**
     * The data objects are replaced, not cleared, so references taken earlier keep their old
     * contents, while the attribute table is the same object emptied in place.
     */
    public void reset() {
        type = 0;
        headerData = new RsaKeyData();
        bodyData = new DsaKeyData();
        fileData = new EcKeyData();
        streamData = new EcKeyData();
        attributes.clear();
    }

}
