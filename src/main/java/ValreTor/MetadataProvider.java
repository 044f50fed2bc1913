package ValreTor;

/** A source of the sys_* metadata tables: their columns and SELECTs over them. */
public interface MetadataProvider {
	void setConnection(ConnectionInfo connection);

	QueryExecutor createCursor(QueryCommand command) throws Exception;

	ConnectionInfo getConnection();

	ProviderSettings getSettings();

	FieldInfo[] getSysTableColumns(String catalog, String schema, String table) throws Exception;

	ResultReader executeMetadataQuery(QueryCommand command, ParameterCollection parameterValues, int options) throws Exception;
}
