package ValreTor;

/** Runs SQL text over a connection: today the SELECTs on the sys_* tables. */
public class SalesforceClient {
	private final SalesforceConnection connection;

	public SalesforceClient(SalesforceConnection connection) {
		this.connection = connection;
	}

	public ResultReader query(String sql) throws Exception {
		SqlStatement statement = SqlStatement.parse(sql);
		String table = statement.getReport().getTableName();
		if (table == null || !table.toLowerCase().startsWith("sys_"))
			throw new ChannelException("", Localizer.localize("The table [{0}] does not exist.", new Object[] { table }));
		return new SysMetadataProvider(connection).executeMetadataQuery(new QueryCommand(statement), null, 0);
	}
}
