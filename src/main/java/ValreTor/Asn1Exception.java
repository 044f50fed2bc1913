package ValreTor;

/**
 * An ASN.1 encoding or decoding error, with its numeric code.
 */
class Asn1Exception extends CodedException {
   public Asn1Exception(int code, String msg) {
      super(code, msg);
   }
}
