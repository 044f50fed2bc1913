package ValreTor;

/**
 * A result column as the SQL layer describes it: position, catalog, schema, table, base column,
 * name, label, data type (java.sql.Types), length, precision, scale, flags, the key, read-only,
 * auto-increment, case, nullable, searchable and currency marks, and default, format and owner.
 */
public class ColumnDefinition {
  private final int dataType;
  private final int length;

  public ColumnDefinition(int ordinal, String catalog, String schema, String table, String baseColumn, String name,
      String label, int dataType, int length, int precision, int scale, int flags, boolean key, boolean readOnly,
      boolean autoIncrement, boolean caseSensitive, boolean nullable, boolean searchable, boolean currency,
      Object defaultValue, Object format, Object owner) {
    this.dataType = dataType;
    this.length = length;
  }

  public int getDataType() {
    return dataType;
  }

  public int getLength() {
    return length;
  }
}
