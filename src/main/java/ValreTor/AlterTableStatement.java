package ValreTor;

/** ALTER TABLE table ADD column definitions, or DROP columns (definitions holding only the name). */
public class AlterTableStatement extends AlterStatement {
  final AlterTableSchema schema;

  public AlterTableStatement(Row table, AlterTableSchema schema) {
    super(table);
    this.schema = schema;
  }

  /** The statement holds its own schema definition: the columns and the kind of change. */
  public AlterTableStatement getSchemaDefinition() {
    return this;
  }

  @Override
  @SuppressWarnings("unchecked")
  public ColumnList<CustomFieldSpec> getColumns() {
    return (ColumnList<CustomFieldSpec>)columns;
  }

  public AlterTableSchema getSchema() {
    return schema;
  }
}
