package ValreTor;

/**
 * The second name of StringUtil: its helpers are reached through either name.
 */
public class JsonUtil extends StringUtil {
  /** A script formatter's name, as FormatterUtil.getFunctionName gives it. */
  public static String nameOf(Object formatter) {
    return FormatterUtil.getFunctionName(formatter);
  }
}
