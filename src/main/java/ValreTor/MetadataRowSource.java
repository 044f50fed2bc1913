package ValreTor;

/**
 * The rows of a SELECT on a sys_* table: SysMetadataProvider's result, its parameters (@name, or
 * ? by its position from 1) handed on with their bound values, no more than maxRows rows (0: no
 * limit); on a local table of the connection (LastResultInfo), SalesforceClient's.
 */
public class MetadataRowSource extends ColumnRowSource {
  private final SysMetadataProvider provider;
  private final ConnectionInfo connection;
  private final int maxRows;
  private ResultReader reader;
  private int count;

  public MetadataRowSource(ConnectionInfo connection, int maxRows) {
    this.provider = new SysMetadataProvider(connection);
    this.connection = connection;
    this.maxRows = maxRows;
  }

  /** Whether the statement's table is a sys_* table the metadata provider serves, or a SELECT's a local table. */
  public boolean serves(SoqlQuery query) {
    String table = query.getReport().getTableName();
    try {
      return table != null && (table.toLowerCase().startsWith("sys_") && provider.getSysTableColumns(null, null, table) != null || query.getSelect() != null && local(table));
    } catch (Exception e) {
      return false;
    }
  }

  private boolean local(String table) {
    return connection instanceof SalesforceConnection && ((SalesforceConnection) connection).getClient().hasResult(table);
  }

  @Override
  public void prepare(SoqlQuery query) {
  }

  @Override
  public void execute(SoqlQuery query, SoqlQueryBuilder input) throws Exception {
    ParameterCollection values = new ParameterCollection();
    int position = 0;
    for (Literal parameter : query.getReport().getParameters()) {
      position++;
      values.add(new Parameter(parameter.getText().equals("?") ? String.valueOf(position) : parameter.getName(), parameter.getValue().getText(null)));
    }
    reader = local(query.getReport().getTableName()) ? ((SalesforceConnection) connection).getClient().query(query) : provider.executeMetadataQuery(new QueryCommand(query), values, 0);
    fields = reader.getColumns();
  }

  @Override
  public boolean next() {
    if ((maxRows > 0 && count >= maxRows) || !reader.next()) {
      return false;
    }
    count++;
    return true;
  }

  @Override
  public Object getObject(int index) throws Exception {
    return reader.getValue(index, fields[index].getDataType());
  }

  @Override
  public void close() throws Exception {
    if (reader != null) {
      reader.close();
    }
  }
}
