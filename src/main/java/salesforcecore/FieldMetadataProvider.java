package salesforcecore;

import java.util.Hashtable;

/**
 * Reads a connection string: name=value pairs separated by ';'. A value may be quoted with '"'
 * or '\'' (the quote doubled stands for itself) or with braces, and may then hold ';'. Names are
 * trimmed; values are kept as written, quotes removed.
 */
public class FieldMetadataProvider {
  public static Hashtable parse(String connectionString) throws DriverException {
    Hashtable<String, String> pairs = new Hashtable<String, String>();
    String s = connectionString == null ? "" : connectionString;
    int i = 0;
    while (i < s.length()) {
      int eq = s.indexOf('=', i);
      int semi = s.indexOf(';', i);
      if (eq < 0 || (semi >= 0 && semi < eq)) {
        if (s.substring(i, semi < 0 ? s.length() : semi).trim().length() > 0)
          throw new DriverException("Invalid connection string: no '=' in [" + s.substring(i, semi < 0 ? s.length() : semi) + "].");
        i = semi < 0 ? s.length() : semi + 1;
        continue;
      }
      String name = s.substring(i, eq).trim();
      int v = eq + 1;
      while (v < s.length() && s.charAt(v) == ' ') v++;
      StringBuilder value = new StringBuilder();
      char open = v < s.length() ? s.charAt(v) : 0;
      if (open == '"' || open == '\'' || open == '{') {
        char close = open == '{' ? '}' : open;
        int j = v + 1;
        for (; j < s.length(); j++) {
          char c = s.charAt(j);
          if (c == close && open != '{' && j + 1 < s.length() && s.charAt(j + 1) == close) {
            value.append(c);
            j++;
          } else if (c == close) {
            break;
          } else {
            value.append(c);
          }
        }
        if (j >= s.length())
          throw new DriverException("Invalid connection string: the value of [" + name + "] has no closing " + close + ".");
        semi = s.indexOf(';', j);
      } else {
        value.append(s, eq + 1, semi < 0 ? s.length() : semi);
      }
      pairs.put(name, value.toString());
      i = semi < 0 ? s.length() : semi + 1;
    }
    return pairs;
  }
}
