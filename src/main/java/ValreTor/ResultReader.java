package ValreTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a statement's result, read forward: each row's values by column name, the columns
 * as FieldInfo. Values come typed by the SQL type asked for. With load, loadColumns maps the
 * report's columns (columnMap); a column mapped to -1 reads no value.
 */
public class ResultReader {
	protected ReportBase table;
	protected FieldInfo[] columns = new FieldInfo[0];
	/** The row key each column reads. */
	protected String[] sources = new String[0];
	protected ColumnMapping[] columnMap;
	protected List<Properties2> rows = new ArrayList<Properties2>();
	private int position = -1;

	public ResultReader(ExecutionContext context, ReportBase report, SalesforceConnection connection, boolean load) throws Exception {
		this.table = report;
		if (load)
			loadColumns();
	}

	protected void loadColumns() {
	}

	public FieldInfo[] getColumns() {
		return columns;
	}

	public boolean next() {
		return ++position < rows.size();
	}

	/** VARCHAR gives a String, BOOLEAN a Boolean, the integer types an Integer or Long, DOUBLE a Double, other types the text. */
	public Object getValue(int index, int sqlType) throws Exception {
		if (columnMap != null && columnMap[index].index < 0)
			return null;
		Properties2 row = rows.get(position);
		String value = row.getCount(sources[index]) == 0 ? null : row.get(sources[index]);
		if (value == null || sqlType == Types.VARCHAR)
			return value;
		switch (sqlType) {
			case Types.BOOLEAN: case Types.BIT: return Boolean.valueOf(JsonUtil.toBoolean(value, false));
			case Types.INTEGER: case Types.SMALLINT: return Integer.valueOf(value);
			case Types.BIGINT: return Long.valueOf(value);
			case Types.DOUBLE: return Double.valueOf(value);
			default: return value;
		}
	}

	public void close() throws Exception {
		rows = new ArrayList<Properties2>();
	}
}
