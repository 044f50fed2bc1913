package ValreTor;

import java.util.LinkedHashMap;

/** The columns of a table by lower-case name. */
public class ColumnMap extends LinkedHashMap<String,FieldInfo> {
  public ColumnMap() {
  }

  public ColumnMap(FieldInfo[] fields) {
    for(FieldInfo field : fields)
      put(field.getName().toLowerCase(), field);
  }

  public FieldInfo findField(String name) {
    return name == null ? null : get(name.toLowerCase());
  }
}
