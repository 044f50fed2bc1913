package ValreTor;

/** CREATE TABLE table (column definitions). */
public class CreateTableStatement extends ReportBase {
  public CreateTableStatement(Row table) {
    super(table);
  }

  @Override
  @SuppressWarnings("unchecked")
  public ColumnList<CustomFieldSpec> getColumns() {
    return (ColumnList<CustomFieldSpec>)columns;
  }
}
