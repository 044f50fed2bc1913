package ValreTor;

/**
 * The second name of ErrorFactory.
 */
public class ExceptionFactory extends ErrorFactory {
}
