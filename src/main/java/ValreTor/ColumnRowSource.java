package ValreTor;

/** A RowSource whose columns are its fields: their types from the fields, no column in error. */
public abstract class ColumnRowSource implements RowSource {
  protected FieldInfo[] fields = new FieldInfo[0];

  @Override
  public FieldInfo[] getFields() {
    return fields;
  }

  @Override
  public int[] getColumnTypes() {
    int[] types = new int[fields.length];
    for (int i = 0; i < types.length; i++) {
      types[i] = fields[i].getDataType();
    }
    return types;
  }

  @Override
  public int getColumnType(int index) {
    return fields[index].getDataType();
  }

  @Override
  public Exception getColumnError(int index) {
    return null;
  }

  @Override
  public int getColumnCount() {
    return fields.length;
  }
}
