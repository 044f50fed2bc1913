package ValreTor;

import java.util.Hashtable;

/** The data source of a SELECT on a sys_* table: the table and its columns, by lower-case table name. */
public class db {
	private final String table;
	private final Hashtable<String, ColumnMap> columns;

	public db(SalesforceConnection connection, MetadataQueryResolver resolver, String catalog, String schema, String table, Hashtable<String, ColumnMap> columns) {
		this.table = table;
		this.columns = columns;
	}

	public ColumnMap getColumns() {
		return columns.get(table.toLowerCase());
	}
}
