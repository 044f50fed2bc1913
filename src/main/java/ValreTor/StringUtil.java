package ValreTor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

/**
 * The provider's string helpers (also reached as JsonUtil). Every helper accepts null.
 */
public class StringUtil {

  public static boolean isNullOrEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isEmpty(String s) {
    return isNullOrEmpty(s);
  }

  public static boolean isBlank(String s) {
    return s == null || s.trim().length() == 0;
  }

  public static String defaultIfNull(String s, String def) {
    return s == null ? def : s;
  }

  public static String ifEmpty(String s, String def) {
    return isNullOrEmpty(s) ? def : s;
  }

  public static String defaultIfBlank(String s, String def) {
    return isBlank(s) ? def : s;
  }

  /**
   * Text of an XML reply as the parser hands it on. SoapParser resolves the character and entity
   * references itself, so the text is already decoded.
   */
  public static String decodeText(String s) {
    return s;
  }

  public static String toNonNull(String s) {
    return s == null ? "" : s;
  }

  /** Case-insensitive comparison; two nulls are equal. */
  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  /** Names (of fields, tables, aliases) match regardless of case. */
  public static boolean matches(String a, String b) {
    return equalsIgnoreCase(a, b);
  }

  public static boolean sameText(String a, String b) {
    return equalsIgnoreCase(a, b);
  }

  /** States such as "Completed" are compared with "COMPLETED", so case does not count. */
  public static boolean areEqual(String a, String b) {
    return equalsIgnoreCase(a, b);
  }

  public static String toLower(String s) {
    return s == null ? null : s.toLowerCase(Locale.ROOT);
  }

  /** "true" (any case) or "1" is true, another value false; null or "" gives the default. */
  public static boolean toBoolean(String s, boolean def) {
    if (isBlank(s)) return def;
    s = s.trim();
    return "true".equalsIgnoreCase(s) || "1".equals(s);
  }

  public static boolean parseBoolean(String s, boolean def) {
    return toBoolean(s, def);
  }

  /** Throws NumberFormatException when s is not an integer. */
  public static int toInt(String s) {
    return Integer.parseInt(s.trim());
  }

  /** The integer in s, or the default when s is null or not an integer. */
  public static int toInt(String s, int def) {
    try {
      return s == null ? def : Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return def;
    }
  }

  public static int toIntOr(String s, int def) {
    return toInt(s, def);
  }

  public static int parseInt(String s, int def) {
    return toInt(s, def);
  }

  public static long toLong(String s, long def) {
    try {
      return s == null ? def : Long.parseLong(s.trim());
    } catch (NumberFormatException e) {
      return def;
    }
  }

  public static boolean isLong(String s) {
    try {
      Long.parseLong(s);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public static double toDouble(String s, double def) {
    try {
      return s == null ? def : Double.parseDouble(s.trim());
    } catch (NumberFormatException e) {
      return def;
    }
  }

  /** An optional sign, then digits; with allowDecimal one '.' may stand among them. */
  public static boolean isNumeric(String s, boolean allowDecimal) {
    if (isNullOrEmpty(s)) return false;
    int i = (s.charAt(0) == '-' || s.charAt(0) == '+') ? 1 : 0;
    boolean digit = false, dot = false;
    for (; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c >= '0' && c <= '9') digit = true;
      else if (c == '.' && allowDecimal && !dot) dot = true;
      else return false;
    }
    return digit;
  }

  public static String longToString(long value) {
    return Long.toString(value);
  }

  public static String intToString(int value) {
    return Integer.toString(value);
  }

  /** Splits at every separator (taken literally), keeping empty parts; null gives none. */
  public static String[] split(String s, boolean trim, String separator) {
    ArrayList<String> parts = new ArrayList<String>();
    if (s == null) return new String[0];
    int start = 0, at;
    while ((at = s.indexOf(separator, start)) >= 0 && separator.length() > 0) {
      parts.add(trim ? s.substring(start, at).trim() : s.substring(start, at));
      start = at + separator.length();
    }
    parts.add(trim ? s.substring(start).trim() : s.substring(start));
    return parts.toArray(new String[0]);
  }

  public static String[] split(String s, boolean trim, char separator) {
    return split(s, trim, String.valueOf(separator));
  }

  public static String[] split(String s, String separator) {
    return split(s, false, separator);
  }

  public static String[] split(String s, char separator) {
    return split(s, false, String.valueOf(separator));
  }

  /** A comma-separated list as an array. */
  public static String[] toArray(String s, boolean trim) {
    return split(s, trim, ",");
  }

  public static ArrayList<String> toList(String[] values) {
    ArrayList<String> list = new ArrayList<String>();
    Collections.addAll(list, values);
    return list;
  }

  public static Enumeration keys(HashMap map) {
    return Collections.enumeration(map.keySet());
  }

  public static String replace(String s, String find, String replacement) {
    return s == null ? null : s.replace(find, replacement);
  }

  /** Replaces each {n} in the pattern with the n-th argument. */
  public static String format(String pattern, Object[] args) {
    if (pattern == null || args == null) return pattern;
    for (int i = 0; i < args.length; i++)
      pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
    return pattern;
  }

  public static String escapeXml(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public static String urlEncode(String s) {
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  public static byte[] getBytes(String s, String charset) {
    return s.getBytes(Charset.forName(charset));
  }

  /** Forward slashes, no trailing slash. */
  public static String normalizePath(String path) {
    if (path == null) return null;
    String p = path.replace('\\', '/');
    while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
    return p;
  }

  /**
   * JDBC metadata pattern: true when s holds an unescaped '%' or '_'. Otherwise the name with
   * its '\' escapes removed is left in out (when out is given).
   */
  public static boolean isPattern(String s, StringBuilder out) {
    if (out != null) out.setLength(0);
    if (s == null) return false;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '%' || c == '_') return true;
      if (c == '\\' && i + 1 < s.length()) c = s.charAt(++i);
      if (out != null) out.append(c);
    }
    return false;
  }

  /**
   * Copies every name with all its values from one item to another, replacing all the values the
   * target held under that name; with clearTarget the target is emptied first.
   */
  public static void copyParams(Properties2 from, Properties2 to, boolean clearTarget) throws ProviderException {
    InMemoryDataItem kept = new InMemoryDataItem();
    if (!clearTarget) kept.copyFrom(to);
    to.clear("");
    for (String name : kept.getNames())
      for (int i = 0; from.getCount(name) == 0 && i < kept.getCount(name); i++)
        to.addValue(name, kept.getValueAt(name, i));
    for (String name : from.getNames()) {
      int count = from.getCount(name);
      for (int i = 0; i < count; i++)
        to.setValueAt(name, from.getValueAt(name, i), i);
    }
  }

  public static void copyProperties(Properties2 from, Properties2 to, boolean clearTarget) throws ProviderException {
    copyParams(from, to, clearTarget);
  }

  public static void copySettings(Properties2 from, Properties2 to, boolean clearTarget) throws ProviderException {
    copyParams(from, to, clearTarget);
  }

  /** Copies the connection's HTTP settings into an operation's properties. */
  public static void applySettings(Properties2 settings, Properties2 to, boolean clearTarget) throws ProviderException {
    copyParams(settings, to, clearTarget);
  }

  /** Puts the connection's settings back into the inputs a later page runs with, where they lack them. */
  public static void restoreSession(Properties2 settings, Properties2 inputs, boolean keepInputs) throws ProviderException {
    for (String name : settings.getNames())
      if (!keepInputs || inputs.getCount(name) == 0)
        inputs.setValue(name, settings.getValue(name));
  }

  /**
   * Records how the service's SOAP faults are read into the properties: the paths of the fault
   * text and code, the fault codes worth a retry, how codes are compared and the reply format.
   */
  public static void configureFaults(Properties2 properties, String[] faultStringPaths, String[] faultCodePaths, String[] retryCodePaths,
      String[] retryableCodes, String comparison, Object reserved, Object reserved2, String format) throws ProviderException {
    properties.setValue("faultstringpath", String.join(",", faultStringPaths));
    properties.setValue("faultcodepath", String.join(",", faultCodePaths));
    properties.setValue("retryfaultcodes", String.join(",", retryableCodes));
    properties.setValue("faultcomparison", comparison);
    properties.setValue("faultformat", format);
  }

  /** Whether operations log their inputs: never, the connection's log (ConnectorLogger) has the calls. */
  public static boolean isDebug() {
    return false;
  }

  public static boolean isDebugEnabled() {
    return isDebug();
  }

  /** Logs the operation's inputs (the named ones, or all) to its logfile input, when it has one. */
  public static void logInputs(OperationContext context, String[] names) {
    String file = context.getInput("logfile");
    if (!isBlank(file))
      LogWriter.open(file).log(3, "inputs: " + String.join(",", names != null ? names : context.getInputItem().getNames()));
  }

  /** Waits ms milliseconds on the lock (a notify ends the wait early). */
  public static void sleepTick(Object lock, int ms, boolean failOnInterrupt) throws ChannelException {
    synchronized (lock) {
      try {
        lock.wait(ms);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        if (failOnInterrupt) throw new ChannelException("Interrupted", "The wait was interrupted.");
      }
    }
  }

  /** The exception's message, or its class name when it has none. */
  public static String getMessage(Throwable e) {
    if (e == null) return "";
    String m = e.getMessage();
    return isNullOrEmpty(m) ? e.getClass().getName() : m;
  }

  public static String messageOf(Throwable e) {
    return getMessage(e);
  }

  public static String errorMessage(Throwable e) {
    return getMessage(e);
  }

  public static String getErrorMessage(Throwable e) {
    return getMessage(e);
  }

  public static String describeException(Throwable e) {
    return getMessage(e);
  }

  public static String describe(Throwable e) {
    return getMessage(e);
  }
}
