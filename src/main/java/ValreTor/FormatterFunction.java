package ValreTor;

/**
 * A formatter that is also a date or SQL function (its rsb:info text is its descriptor, the same
 * as its description, and its help).
 */
public interface FormatterFunction extends Formatter {
  default String getDescription() {
    return getDescriptor();
  }

  default String getDescriptor() {
    return getDescription();
  }

  default String getHelp() {
    return getDescription();
  }
}
