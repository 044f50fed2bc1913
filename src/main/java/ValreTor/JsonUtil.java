package ValreTor;

import java.util.regex.Pattern;

/**
 * The second name of StringUtil: its helpers are reached through either name.
 */
public class JsonUtil extends StringUtil {
  /** A script formatter's name, as FormatterUtil.getFunctionName gives it. */
  public static String nameOf(Object formatter) {
    return FormatterUtil.getFunctionName(formatter);
  }

  /** A LIKE pattern (% any text, _ one character, \\ escapes the next) as a regular expression that ignores case. */
  public static Pattern toLikePattern(String like) {
    StringBuilder regex = new StringBuilder();
    for (int i = 0; i < like.length(); i++) {
      char c = like.charAt(i);
      if (c == '\\' && i + 1 < like.length()) regex.append(Pattern.quote(String.valueOf(like.charAt(++i))));
      else regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
    }
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  }
}
