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

  public FieldInfo[] toArray() {
    return values().toArray(new FieldInfo[0]);
  }

  /** The length of a column, 12 when the table has no such column. */
  public int getColumnWidth(String name) {
    FieldInfo field = findField(name);
    return field == null ? 12 : field.getLength();
  }

  public FieldInfo findField(String name) {
    return name == null ? null : get(name.toLowerCase());
  }
}
