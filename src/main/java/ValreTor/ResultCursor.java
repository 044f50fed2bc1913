package ValreTor;

import java.sql.ResultSetMetaData;
import java.sql.Statement;

/** The result of a statement run on a CommandConnection: its rows, or the number of rows it changed. */
public class ResultCursor {
	private final Statement statement;
	private final java.sql.ResultSet rows;
	private final int updateCount;

	ResultCursor(Statement statement) throws Exception {
		this.statement = statement;
		this.rows = statement.getResultSet();
		this.updateCount = statement.getUpdateCount();
	}

	/** The columns of the rows, each with its label as alias where the two differ. */
	public FieldInfo[] getFields() throws Exception {
		ResultSetMetaData meta = rows.getMetaData();
		FieldInfo[] fields = new FieldInfo[meta.getColumnCount()];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new FieldInfo(meta.getColumnName(i + 1), meta.getColumnType(i + 1), meta.getColumnDisplaySize(i + 1));
			if (!meta.getColumnLabel(i + 1).equals(meta.getColumnName(i + 1)))
				fields[i].setAttribute("Alias", meta.getColumnLabel(i + 1));
		}
		return fields;
	}

	public boolean next() throws Exception {
		return rows != null && rows.next();
	}

	public Object getValue(int index) throws Exception {
		return rows.getObject(index + 1);
	}

	/** The rows the statement changed; -1 for a query. */
	public int getUpdateCount() {
		return updateCount;
	}

	public void close() throws Exception {
		statement.close();
	}
}
