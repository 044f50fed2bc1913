package ValreTor;

import java.util.LinkedHashMap;

/**
 * Named values in the order they were put, such as one log row.
 */
public class DataNode {
  private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

  public void put(String name, Object value) {
    values.put(name, value);
  }

  /** The value as text, or null when there is none. */
  public String getField(String name) {
    Object value = values.get(name);
    return value == null ? null : value.toString();
  }

  /** The names in the order they were put. */
  public String[] getNames() {
    return values.keySet().toArray(new String[0]);
  }

  /** The values of the name as text: its one value, or none. */
  public java.util.List<String> getValues(String name) {
    String value = getField(name);
    return value == null ? new java.util.ArrayList<String>() : java.util.Collections.singletonList(value);
  }
}
