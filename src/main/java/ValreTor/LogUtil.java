package ValreTor;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging helpers; the string helpers (normalizePath, ...) are StringUtil's.
 */
public class LogUtil extends StringUtil {
  public static String getStackTrace(Throwable e) {
    StringWriter trace = new StringWriter();
    e.printStackTrace(new PrintWriter(trace));
    return trace.toString();
  }

  /** Whether a message level ("info", "ERROR", ...) is the named level. */
  public static boolean matchesLevel(String level, String name) {
    return equalsIgnoreCase(level, name);
  }
}
