package ValreTor;

/** A signature engine error. */
public class SignatureException extends CryptoException {
   public SignatureException(String message) {
      super(message);
   }
}
