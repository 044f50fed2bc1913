package ValreTor;

/**
 * The text of an error for a message: StringUtil.getMessage.
 */
public class ErrorFormatter {
  public static String format(Throwable e) {
    return StringUtil.getMessage(e);
  }
}
