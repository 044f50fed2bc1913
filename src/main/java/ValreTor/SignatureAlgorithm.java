package ValreTor;

/** The common type of the signature engines. */
public abstract class SignatureAlgorithm {
}
