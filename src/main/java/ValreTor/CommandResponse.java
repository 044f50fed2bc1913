package ValreTor;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;

/**
 * What the front end answers a command, for the server to send: OK with the rows changed, an error
 * with its code, rows with their columns, the columns of a table (FIELDS), a prepared statement's
 * id with its parameter and column counts, or nothing (NONE).
 */
public class CommandResponse {
	public static final int OK = 0, ERROR = 1, ROWS = 2, FIELDS = 3, PREPARED = 4, NONE = 5;

	public int kind;
	public long affectedRows;
	public int errorCode;
	public String message;
	public int statementId;
	public int parameterCount;
	public final ArrayList<String> columns = new ArrayList<String>();
	public final ArrayList<Integer> columnTypes = new ArrayList<Integer>();
	public final ArrayList<Object[]> rows = new ArrayList<Object[]>();

	private CommandResponse(int kind) {
		this.kind = kind;
	}

	public static CommandResponse ok(long affectedRows) {
		CommandResponse response = new CommandResponse(OK);
		response.affectedRows = affectedRows;
		return response;
	}

	public static CommandResponse error(int code, String message) {
		CommandResponse response = new CommandResponse(ERROR);
		response.errorCode = code;
		response.message = message;
		return response;
	}

	public static CommandResponse none() {
		return new CommandResponse(NONE);
	}

	/** The rows of a result, with its columns (by label and java.sql.Types code). */
	public static CommandResponse rows(java.sql.ResultSet results) throws Exception {
		CommandResponse response = new CommandResponse(ROWS);
		response.addColumns(results.getMetaData());
		while (results.next()) {
			Object[] row = new Object[response.columns.size()];
			for (int i = 0; i < row.length; i++)
				row[i] = results.getObject(i + 1);
			response.rows.add(row);
		}
		return response;
	}

	/** The columns of a table, from DatabaseMetaData.getColumns. */
	public static CommandResponse fields(java.sql.ResultSet columns) throws Exception {
		CommandResponse response = new CommandResponse(FIELDS);
		while (columns.next()) {
			response.columns.add(columns.getString("COLUMN_NAME"));
			response.columnTypes.add(columns.getInt("DATA_TYPE"));
		}
		return response;
	}

	public static CommandResponse prepared(int statementId, java.sql.PreparedStatement statement) throws Exception {
		CommandResponse response = new CommandResponse(PREPARED);
		response.statementId = statementId;
		response.parameterCount = statement.getParameterMetaData().getParameterCount();
		if (statement.getMetaData() != null)
			response.addColumns(statement.getMetaData());
		return response;
	}

	private void addColumns(ResultSetMetaData meta) throws Exception {
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			columns.add(meta.getColumnLabel(i));
			columnTypes.add(meta.getColumnType(i));
		}
	}
}
