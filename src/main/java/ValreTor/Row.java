package ValreTor;

/** A table of a statement: [catalog.][schema.]name [alias]. */
public class Row {
  private final String catalog;
  private final String schema;
  private final String name;
  private final String alias;
  /** The next table of the FROM clause (the table joined to this one). */
  ChildRow parent;

  public Row(String name) {
    this(null, null, name, null);
  }

  public Row(String catalog, String schema, String name, String alias) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.alias = alias;
  }

  public String getName() {
    return name;
  }

  public String getSobjectName() {
    return name;
  }

  /** The columns to describe: null for all of them. */
  public String getFieldList() {
    return null;
  }

  /** The describe filter: null for none. */
  public String getFilter() {
    return null;
  }

  public String getTable() {
    return name;
  }

  public String getTableName() {
    return name;
  }

  public String getText() {
    return name;
  }

  /** The alias given in the SQL, else the table name. */
  public String getAlias() {
    return alias != null ? alias : name;
  }

  public String getCatalog() {
    return catalog;
  }

  public String getCatalogName() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }

  public String getSchemaName() {
    return schema;
  }

  /** The grammar has no nested query in FROM: a row is always a table. */
  public boolean isNestedQuery() {
    return false;
  }

  /** A row is a table: a join's type and ON condition are its JoinSpec's. */
  public JoinType getJoinType() {
    return null;
  }

  public AbstractNode getJoinCondition() {
    return null;
  }

  public boolean isSubquery() {
    return isNestedQuery();
  }

  public boolean isDerived() {
    return isNestedQuery();
  }

  public ReportBase getReport() {
    return null;
  }

  public boolean hasNestedRow() {
    return false;
  }

  public Row getNestedRow() {
    return null;
  }

  public ChildRow getParent() {
    return parent;
  }
}
