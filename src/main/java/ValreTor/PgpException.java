package ValreTor;

/** A malformed or unsupported OpenPGP structure. */
class PgpException extends CryptoException {
   PgpException(String message) {
      super(message);
   }
}
