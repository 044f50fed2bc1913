package ValreTor;

/** A table column named in an expression, optionally with the alias it is selected under. */
public class ColumnReference extends Column {
  public ColumnReference(Row row, String name) {
    super(name);
    this.row = row;
  }

  public ColumnReference(Row row, String name, String alias) {
    this(row, name);
    this.alias = alias;
  }

  /** The alias (else the name) of the column's table, or null when the SQL did not qualify it. */
  public String getRelation() {
    return row == null ? null : row.getAlias();
  }

  @Override
  public Object clone() {
    Column copy = new ColumnReference(row, name);
    copy.copyFrom(this);
    return copy;
  }
}
