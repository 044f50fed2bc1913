package ValreTor;

/** The column reference the parser builds; the SOQL builder tests for this name. */
public class FieldReference extends ColumnReference {
  public FieldReference(Row row, String name) {
    super(row, name);
  }

  public FieldReference(Row row, String name, String alias) {
    super(row, name, alias);
  }

  @Override
  public Object clone() {
    Column copy = new FieldReference(row, name);
    copy.copyFrom(this);
    return copy;
  }
}
