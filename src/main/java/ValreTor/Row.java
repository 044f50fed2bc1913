package ValreTor;

/** A table of a statement ([catalog.][schema.]name [alias]), or a nested query in its place. */
public class Row {
  private final String catalog;
  private final String schema;
  private final String name;
  private final String alias;
  private ReportBase report;
  private Row nestedRow;
  private ChildRow parent;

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

  public boolean isNestedQuery() {
    return report != null;
  }

  public ReportBase getReport() {
    return report;
  }

  public boolean hasNestedRow() {
    return nestedRow != null;
  }

  public Row getNestedRow() {
    return nestedRow;
  }

  public ChildRow getParent() {
    return parent;
  }
}
