package ValreTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Runs SQL text over a connection (today the SELECTs on the sys_* tables), and keeps the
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

	public ResultReader query(String sql) throws Exception {
		SqlStatement statement = SqlStatement.parse(sql);
		String table = statement.getReport().getTableName();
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
			table.columns.add(column.getName().toLowerCase());
		}
		tables.put(name.toLowerCase(), table);
	}

	public void dropTable(String name) throws Exception {
		tables.remove(name.toLowerCase());
	}

	public boolean hasResult(String name) throws Exception {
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
				return table.columns.indexOf(column.toLowerCase());
			}

			public String getValue(int index) {
				Vector values = table.rows.get(at);
				return index < 0 || index >= values.size() || values.get(index) == null ? null : values.get(index).toString();
			}
		};
	}
}
