package ValreTor;

/**
 * A formatter that is also a date or SQL function (its rsb:info text is its descriptor, the same
 * as its description).
 */
public interface FormatterFunction {
  default String getDescription() {
    return getDescriptor();
  }

  default String getDescriptor() {
    return getDescription();
  }
}
