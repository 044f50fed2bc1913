package ValreTor;

/**
 * A formatter that is also a date or SQL function (its rsb:info text is its descriptor).
 */
public interface FormatterFunction {
}
