package ValreTor;

/**
 * An error that is not to be logged.
 */
public class SilentException extends Exception {
}
