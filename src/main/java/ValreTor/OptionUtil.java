package ValreTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * An option list holds "name=value" entries; names ignore case.
 */
public class OptionUtil {
  /** The value of the first entry with that name, or null. */
  public static String find(List<String> options, String name) {
    if (options == null) return null;
    for (String option : options) {
      int eq = option.indexOf('=');
      if (eq >= 0 && option.substring(0, eq).trim().equalsIgnoreCase(name)) return option.substring(eq + 1);
    }
    return null;
  }

  public static String[] names(List<String> options) {
    List<String> names = new ArrayList<String>();
    if (options != null) {
      for (String option : options) {
        int eq = option.indexOf('=');
        names.add((eq < 0 ? option : option.substring(0, eq)).trim());
      }
    }
    return names.toArray(new String[0]);
  }

  /**
   * A new list: each option takes the value the connection properties give for its name (keys
   * lower case), else keeps its own.
   */
  public static List<String> resolve(List<String> options, Hashtable properties) {
    List<String> resolved = new ArrayList<String>();
    for (String name : names(options)) {
      Object value = properties.get(name.toLowerCase());
      resolved.add(name + "=" + (value != null ? value.toString() : find(options, name)));
    }
    return resolved;
  }
}
