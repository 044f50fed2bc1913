package ValreTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Runs SQL text over a connection (the SELECTs on the sys_* tables and on its local tables), and keeps the
 * connection's local tables: the rows a batch statement sends (table T, read through openReader),
 * the per-row results of the last data change (ROW_RESULT, "LastResultInfo") and log tables such as
 * Info#TEMP. Names are matched whatever their case.
 */
public class SalesforceClient {

	public static final String ROW_RESULT = "LastResultInfo";

	private final SalesforceConnection connection;
	private final Hashtable<String, Table> tables = new Hashtable<String, Table>();

	public SalesforceClient(SalesforceConnection connection) {
		this.connection = connection;
	}

	/** A SELECT (or a local table's name: all its rows). */
	public ResultReader query(String sql) throws Exception {
		return query(SqlStatement.parse(hasResult(sql) ? "SELECT * FROM [" + sql + "]" : sql));
	}

	/** A SELECT on a local table (its rows under its column names) or on a sys_* table. */
	public ResultReader query(SqlStatement statement) throws Exception {
		String table = statement.getReport().getTableName();
		Table local = table == null ? null : tables.get(table.toLowerCase());
		if (local != null && statement.getSelect() != null) {
			FieldInfo[] fields = new FieldInfo[local.columns.size()];
			for (int i = 0; i < fields.length; i++) {
				fields[i] = new FieldInfo(local.columns.get(i), java.sql.Types.VARCHAR, 2000);
				fields[i].setAttribute("TableName", table);
			}
			List<Properties2> rows = new ArrayList<Properties2>();
			for (Vector values : local.rows) {
				Properties2 row = RowFactory.create();
				for (int i = 0; i < fields.length && i < values.size(); i++) {
					row.set(fields[i].getName(), values.get(i) == null ? null : values.get(i).toString());
				}
				rows.add(row);
			}
			Hashtable<String, ColumnMap> columns = new Hashtable<String, ColumnMap>();
			columns.put(table.toLowerCase(), new ColumnMap(fields));
			statement.getSelect().setDataSource(new db(connection, null, null, null, table, columns));
			return new ListResultReader(rows, statement.getSelect(), connection, null);
		}
		if (table == null || !table.toLowerCase().startsWith("sys_"))
			throw new ChannelException("", Localizer.localize("The table [{0}] does not exist.", new Object[] { table }));
		return new SysMetadataProvider(connection).executeMetadataQuery(new QueryCommand(statement), null, 0);
	}

	static final class Table {
		final List<String> columns = new ArrayList<String>();
		final List<Vector> rows = new ArrayList<Vector>();
	}

	public void createTable(String name, FieldInfo[] columns) throws Exception {
		Table table = new Table();
		for (FieldInfo column : columns) {
			table.columns.add(column.getName());
		}
		tables.put(name.toLowerCase(), table);
	}

	public void dropTable(String name) {
		tables.remove(name.toLowerCase());
	}

	public boolean hasResult(String name) {
		return tables.containsKey(name.toLowerCase());
	}

	/** Appends a row to the table (created without column names when it is missing). */
	public void writeRow(String name, Vector row) throws Exception {
		tables.computeIfAbsent(name.toLowerCase(), n -> new Table()).rows.add(row);
	}

	/** Appends a row holding the item's values under the table's column names. */
	public void logInfo(String name, ResultHandler2 item) throws Exception {
		Table table = table(name);
		Vector row = new Vector();
		for (String column : table.columns) {
			row.add(CallContext.valueOf(item, column));
		}
		table.rows.add(row);
	}

	/** The rows of a table, in the order written. */
	public List<Vector> getRows(String name) throws Exception {
		return table(name).rows;
	}

	private Table table(String name) throws Exception {
		Table table = tables.get(name.toLowerCase());
		if (table == null) {
			throw new Exception("The table " + name + " does not exist.");
		}
		return table;
	}

	public RowReader openReader(Row row) throws Exception {
		Table table = table(row.getName());
		return new RowReader() {
			int at = -1;

			public int rowCount() {
				return table.rows.size();
			}

			public boolean next() {
				return ++at < table.rows.size();
			}

			public int columnIndex(String column) {
				for (int i = 0; i < table.columns.size(); i++) {
					if (table.columns.get(i).equalsIgnoreCase(column))
						return i;
				}
				return -1;
			}

			public String getValue(int index) {
				Vector values = table.rows.get(at);
				return index < 0 || index >= values.size() || values.get(index) == null ? null : values.get(index).toString();
			}
		};
	}
}
