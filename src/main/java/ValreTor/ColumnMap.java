package ValreTor;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The columns of a table by lower-case name (a name met again, of another table, is kept under
 * table.name), also read by position.
 */
public class ColumnMap extends LinkedHashMap<String,FieldInfo> {
  public ColumnMap() {
  }

  public ColumnMap(FieldInfo[] fields) {
    for(FieldInfo field : fields)
      put(containsKey(field.getName().toLowerCase()) ? (field.getTableName() + "." + field.getName()).toLowerCase() : field.getName().toLowerCase(), field);
  }

  public FieldInfo getColumn(int index) {
    return new ArrayList<FieldInfo>(values()).get(index);
  }

  public String getColumnName(int index) {
    return getColumn(index).getName();
  }

  /** The position of the column of that name, ignoring case, or -1. */
  public int indexOf(String name, String table) {
    FieldInfo[] columns = toArray();
    for(int i = 0; i < columns.length; i++)
      if(columns[i].getName().equalsIgnoreCase(name))
        return i;
    return -1;
  }

  /** Keeps the columns whose CatalogName, SchemaName, TableName or ColumnName matches a LIKE pattern (op TypedList.LIKE). */
  public void filter(int op, String pattern, String property) {
    java.util.regex.Pattern like = JsonUtil.toLikePattern(pattern);
    values().removeIf(f -> !LikeMatcher.matches("ColumnName".equalsIgnoreCase(property) ? f.getName() : f.getAttribute(property), like));
  }

  public FieldInfo[] toArray() {
    return values().toArray(new FieldInfo[0]);
  }

  /** The length of a column, 12 when the table has no such column. */
  public int getColumnWidth(String name) {
    FieldInfo field = findField(name);
    return field == null ? 12 : field.getLength();
  }

  /** The column of that name, ignoring case (as contains finds it). */
  @Override
  public FieldInfo get(Object name) {
    return super.get(name instanceof String ? ((String)name).toLowerCase() : name);
  }

  public boolean contains(String name) {
    return findField(name) != null;
  }

  public FieldInfo findField(String name) {
    return name == null ? null : get(name);
  }
}
