package ValreTor;

/** Told the outcome of an XML signature verification. */
interface VerificationCallback {
   void verified(boolean valid);
}
