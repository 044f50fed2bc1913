package ValreTor;

/**
 * A payload could not be set or read.
 */
public class PayloadException extends Exception {
}
