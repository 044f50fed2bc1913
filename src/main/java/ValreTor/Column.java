package ValreTor;

/**
 * A column of a statement: a select item, a SET or INSERT column with its value, or a table column
 * in an expression (see ColumnReference). The row is the table it belongs to, or null when the SQL
 * did not qualify it.
 */
public class Column extends AbstractNode {
  String name;
  Row row;
  String alias;
  AbstractNode value;

  public Column(String name) {
    this.name = name;
  }

  public Column(String name, AbstractNode value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getColumnName() {
    return name;
  }

  public Row getRow() {
    return row;
  }

  public Row getTable() {
    return row;
  }

  public String getTableName() {
    return row == null ? null : row.getName();
  }

  /** Table.Column, or the name alone when the column has no table. */
  public String getKey() {
    return row == null ? name : row.getName() + "." + name;
  }

  /** The alias given in the SQL, else the name. */
  public String getAlias() {
    return alias != null ? alias : name;
  }

  public boolean hasAlias() {
    return alias != null;
  }

  public AbstractNode getValue() {
    return value;
  }

  public AbstractNode getValueExpression() {
    return value;
  }

  @Override
  public Object clone() {
    Column copy = new Column(name);
    copy.copyFrom(this);
    return copy;
  }

  @Override
  protected void copyFrom(AbstractNode src) {
    Column c = (Column)src;
    name = c.name;
    row = c.row;
    alias = c.alias;
    value = c.value;
  }
}
