package ValreTor;

import java.util.ArrayList;

/** A parsed statement: its table (the root row), its column list and its WHERE condition. */
public abstract class ReportBase implements StatementNode {
  Row root;
  ColumnList columns = new ColumnList();
  BaseExpression filter;
  final ArrayList<Literal> parameters = new ArrayList<Literal>();
  final ArrayList<Column> references = new ArrayList<Column>();

  protected ReportBase(Row root) {
    this.root = root;
  }

  public ColumnList getColumns() {
    return columns;
  }

  public void setColumns(ColumnList columns) {
    this.columns = columns;
  }

  public Row getRoot() {
    return root;
  }

  public Row getRow() {
    return root;
  }

  public void setTable(Row table) {
    root = table;
  }

  public String getName() {
    return root == null ? null : root.getName();
  }

  public String getTableName() {
    return getName();
  }

  public String getObjectName() {
    return getName();
  }

  public BaseExpression getFilter() {
    return filter;
  }

  public void setFilter(BaseExpression filter) {
    this.filter = filter;
  }

  /** The ? and @name parameters in the order they appear. */
  public ArrayList<Literal> getParameters() {
    return parameters;
  }

  /** The table with this alias, else with this name, else null. */
  public Row findRow(String name) {
    for(Row row : getRows())
      if(row.getAlias().equalsIgnoreCase(name))
        return row;
    for(Row row : getRows())
      if(row.getName().equalsIgnoreCase(name))
        return row;
    return null;
  }

  ArrayList<Row> getRows() {
    ArrayList<Row> rows = new ArrayList<Row>();
    if(root != null)
      rows.add(root);
    return rows;
  }

  /** Points each column qualified by a table alias or name at that table of the statement. */
  void resolveReferences() {
    for(Column column : references) {
      Row row = findRow(column.row.getName());
      if(row != null)
        column.row = row;
    }
  }

  /** False when the FROM is a nested query rather than a table. */
  public boolean isTabular() {
    return root == null || !root.isNestedQuery();
  }
}
