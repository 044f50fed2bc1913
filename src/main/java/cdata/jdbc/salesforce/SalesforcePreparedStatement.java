package cdata.jdbc.salesforce;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import ValreTor.AbstractNode;
import ValreTor.BooleanOperator;
import ValreTor.Column;
import ValreTor.ExpressionValue;
import ValreTor.FieldInfo;
import ValreTor.FilterCriterion;
import ValreTor.Literal;
import ValreTor.LogicalExpression2;
import ValreTor.Properties2;
import ValreTor.ReportBase;
import ValreTor.SalesforceClient;
import ValreTor.SoqlQuery;
import ValreTor.ValueType;

/**
 * A statement with ? parameters (the parser's parameter nodes, in the order they appear) bound to
 * the values set before each run, or kept as a batch's rows (addBatch). Each run parses the
 * statement again (a run edits the tree it is given) and gives its parameters the bound values.
 */
public class SalesforcePreparedStatement extends SalesforceStatement implements PreparedStatement {
	private final SoqlQuery query;
	private final String sql;

	SalesforcePreparedStatement(SalesforceConnection connection, String sql) throws SQLException {
		super(connection);
		this.sql = sql;
		this.query = parse(sql);
	}

	private void bind(int index, ValueType type, String text) throws SQLException {
		if (index < 1 || index > query.getReport().getParameters().size())
			throw new SQLException("The parameter index " + index + " is out of range.");
		query.getReport().getParameters().get(index - 1).setValue(new ExpressionValue(type, text));
	}

	@Override
	public boolean execute() throws SQLException {
		SoqlQuery run = parse(sql);
		for (Literal parameter : query.getReport().getParameters())
			if (parameter.getValue().getType() == ValueType.UNKNOWN)
				throw new SQLException("The parameter " + parameter.getText() + " has no value.");
			else
				run.getReport()
						.getParameters()
						.get(query.getReport().getParameters().indexOf(parameter))
						.setValue(parameter.getValue());
		return run(run);
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		if (!execute())
			throw new SQLException("The statement gives no result set.");
		return getResultSet();
	}

	@Override
	public int executeUpdate() throws SQLException {
		if (execute())
			throw new SQLException("The statement gives a result set.");
		return getUpdateCount();
	}

	private final List<ExpressionValue[]> sets = new ArrayList<>();

	/** Keeps the values bound now as a row of the batch. */
	@Override
	public void addBatch() throws SQLException {
		List<Literal> parameters = query.getReport().getParameters();
		ExpressionValue[] values = new ExpressionValue[parameters.size()];
		for (int i = 0; i < values.length; i++) {
			if (parameters.get(i).getValue().getType() == ValueType.UNKNOWN)
				throw new SQLException(
						"The parameter " + parameters.get(i).getText() + " has no value.");
			values[i] = parameters.get(i).getValue();
		}
		sets.add(values);
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException("addBatch");
	}

	@Override
	public void clearBatch() {
		sets.clear();
	}

	/**
	 * Runs the INSERT, UPDATE or DELETE once over its batch: each row's values are a row of the
	 * connection's local table of the statement's table (a column for each column set and each
	 * column = value of the WHERE, the Id of an UPDATE or DELETE), which the statement sends as
	 * its records; a count per row, EXECUTE_FAILED for a record the service refused (then a
	 * BatchUpdateException with its error). An UPDATE or DELETE whose WHERE is not Id = value
	 * runs each row as executeUpdate does.
	 */
	@Override
	public int[] executeBatch() throws SQLException {
		ReportBase report = query.getReport();
		if (query.getInsertPart() == null
				&& query.getUpdatePart() == null
				&& query.getDeletePart() == null)
			throw new SQLException("Only INSERT, UPDATE and DELETE run as a batch.");
		List<String> names = new ArrayList<>();
		List<Literal> values = new ArrayList<>();
		for (Object item : report.getColumns())
			if (((Column) item).getValueExpression() instanceof Literal) {
				names.add(((Column) item).getName());
				values.add((Literal) ((Column) item).getValueExpression());
			}
		int where = names.size();
		equalities(report.getFilter(), names, values);
		if (query.getInsertPart() == null
				&& !(report.getFilter() instanceof FilterCriterion
						&& names.size() == where + 1
						&& "Id".equalsIgnoreCase(names.get(where))))
			return eachSet();
		FieldInfo[] fields = new FieldInfo[names.size()];
		for (int i = 0; i < fields.length; i++)
			fields[i] = new FieldInfo(names.get(i), Types.VARCHAR, 0);
		SalesforceClient client = connection.getProviderConnection().getClient();
		int[] counts = new int[sets.size()];
		String refused = null;
		try {
			client.createTable(report.getTableName(), fields);
			for (ExpressionValue[] set : sets) {
				for (int i = 0; i < set.length; i++)
					report.getParameters().get(i).setValue(set[i]);
				Vector<String> row = new Vector<>();
				for (Literal value : values)
					row.add(value.getValue().getText(null));
				client.writeRow(report.getTableName(), row);
			}
			run(query);
			List<Properties2> outcomes =
					connection.getProviderConnection().getLastBatch().getResults();
			for (int i = 0; i < counts.length; i++) {
				Properties2 outcome = i < outcomes.size() ? outcomes.get(i) : null;
				counts[i] =
						outcome != null && "true".equalsIgnoreCase(outcome.get("Success"))
								? 1
								: EXECUTE_FAILED;
				if (counts[i] == EXECUTE_FAILED && refused == null)
					refused =
							outcome == null
									? "The row was not sent."
									: outcome.get("ErrorStatusCode")
											+ ": "
											+ outcome.get("ErrorMessage");
			}
		} catch (Exception e) {
			Arrays.fill(counts, EXECUTE_FAILED);
			throw new BatchUpdateException(e.getMessage(), counts, e);
		} finally {
			client.dropTable(report.getTableName());
			sets.clear();
		}
		if (refused != null)
			throw new BatchUpdateException(refused, counts);
		return counts;
	}

	/** Runs each row of the batch as executeUpdate does (eachUpdate). */
	private int[] eachSet() throws SQLException {
		try {
			return eachUpdate(sets.size(), i -> {
				for (int j = 0; j < sets.get(i).length; j++)
					query.getReport().getParameters().get(j).setValue(sets.get(i)[j]);
				return executeUpdate();
			});
		} finally {
			sets.clear();
		}
	}

	/** Each column = value (a literal or parameter) of the WHERE's ANDs. */
	private static void equalities(AbstractNode node, List<String> names, List<Literal> values) {
		if (node instanceof LogicalExpression2
				&& ((LogicalExpression2) node).getOperator() == BooleanOperator.And) {
			equalities(((LogicalExpression2) node).getLeft(), names, values);
			equalities(((LogicalExpression2) node).getRight(), names, values);
		} else if (node instanceof FilterCriterion
				&& "=".equals(((FilterCriterion) node).getOperator())
				&& ((FilterCriterion) node).getColumnName() != null
				&& ((FilterCriterion) node).getValue() instanceof Literal) {
			names.add(((FilterCriterion) node).getColumnName());
			values.add((Literal) ((FilterCriterion) node).getValue());
		}
	}

	@Override
	public void clearParameters() {
		for (Literal parameter : query.getReport().getParameters())
			parameter.setValue(ExpressionValue.unknown());
	}

	@Override
	public void setNull(int index, int sqlType) throws SQLException {
		bind(index, ValueType.NULL, null);
	}

	@Override
	public void setNull(int index, int sqlType, String typeName) throws SQLException {
		setNull(index, sqlType);
	}

	@Override
	public void setBoolean(int index, boolean x) throws SQLException {
		bind(index, ValueType.BOOLEAN, String.valueOf(x));
	}

	@Override
	public void setByte(int index, byte x) throws SQLException {
		bind(index, ValueType.NUMBER, String.valueOf(x));
	}

	@Override
	public void setShort(int index, short x) throws SQLException {
		bind(index, ValueType.NUMBER, String.valueOf(x));
	}

	@Override
	public void setInt(int index, int x) throws SQLException {
		bind(index, ValueType.NUMBER, String.valueOf(x));
	}

	@Override
	public void setLong(int index, long x) throws SQLException {
		bind(index, ValueType.NUMBER, String.valueOf(x));
	}

	@Override
	public void setFloat(int index, float x) throws SQLException {
		bind(index, ValueType.NUMBER, String.valueOf(x));
	}

	@Override
	public void setDouble(int index, double x) throws SQLException {
		bind(index, ValueType.NUMBER, String.valueOf(x));
	}

	@Override
	public void setBigDecimal(int index, BigDecimal x) throws SQLException {
		if (x == null)
			setNull(index, 0);
		else
			bind(index, ValueType.NUMBER, x.toPlainString());
	}

	@Override
	public void setString(int index, String x) throws SQLException {
		bind(index, x == null ? ValueType.NULL : ValueType.STRING, x);
	}

	@Override
	public void setNString(int index, String x) throws SQLException {
		setString(index, x);
	}

	@Override
	public void setDate(int index, Date x) throws SQLException {
		bind(index, x == null ? ValueType.NULL : ValueType.DATE, x == null ? null : x.toString());
	}

	@Override
	public void setTimestamp(int index, Timestamp x) throws SQLException {
		bind(
				index,
				x == null ? ValueType.NULL : ValueType.DATE,
				x == null ? null : x.toInstant().toString());
	}

	@Override
	public void setObject(int index, Object x) throws SQLException {
		if (x == null)
			setNull(index, 0);
		else if (x instanceof Boolean)
			setBoolean(index, (Boolean) x);
		else if (x instanceof Number)
			bind(
					index,
					ValueType.NUMBER,
					x instanceof BigDecimal ? ((BigDecimal) x).toPlainString() : x.toString());
		else if (x instanceof Timestamp)
			setTimestamp(index, (Timestamp) x);
		else if (x instanceof Date)
			setDate(index, (Date) x);
		else
			setString(index, x.toString());
	}

	@Override
	public void setObject(int index, Object x, int targetSqlType) throws SQLException {
		setObject(index, x);
	}

	@Override
	public void setObject(int index, Object x, int targetSqlType, int scaleOrLength)
			throws SQLException {
		setObject(index, x);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException("getMetaData");
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException("getParameterMetaData");
	}

	@Override
	public void setBytes(int index, byte[] x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBytes");
	}

	@Override
	public void setTime(int index, Time x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setTime");
	}

	@Override
	public void setDate(int index, Date x, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException("setDate");
	}

	@Override
	public void setTime(int index, Time x, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException("setTime");
	}

	@Override
	public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException("setTimestamp");
	}

	@Override
	public void setAsciiStream(int index, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setAsciiStream");
	}

	@Override
	public void setUnicodeStream(int index, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setUnicodeStream");
	}

	@Override
	public void setBinaryStream(int index, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBinaryStream");
	}

	@Override
	public void setCharacterStream(int index, Reader reader, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setCharacterStream");
	}

	@Override
	public void setRef(int index, Ref x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setRef");
	}

	@Override
	public void setBlob(int index, Blob x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBlob");
	}

	@Override
	public void setClob(int index, Clob x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setClob");
	}

	@Override
	public void setArray(int index, Array x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setArray");
	}

	@Override
	public void setURL(int index, URL x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setURL");
	}

	@Override
	public void setRowId(int index, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setRowId");
	}

	@Override
	public void setNCharacterStream(int index, Reader value, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setNCharacterStream");
	}

	@Override
	public void setNClob(int index, NClob value) throws SQLException {
		throw new SQLFeatureNotSupportedException("setNClob");
	}

	@Override
	public void setClob(int index, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setClob");
	}

	@Override
	public void setBlob(int index, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBlob");
	}

	@Override
	public void setNClob(int index, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setNClob");
	}

	@Override
	public void setSQLXML(int index, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException("setSQLXML");
	}

	@Override
	public void setAsciiStream(int index, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setAsciiStream");
	}

	@Override
	public void setBinaryStream(int index, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBinaryStream");
	}

	@Override
	public void setCharacterStream(int index, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setCharacterStream");
	}

	@Override
	public void setAsciiStream(int index, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setAsciiStream");
	}

	@Override
	public void setBinaryStream(int index, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBinaryStream");
	}

	@Override
	public void setCharacterStream(int index, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("setCharacterStream");
	}

	@Override
	public void setNCharacterStream(int index, Reader value) throws SQLException {
		throw new SQLFeatureNotSupportedException("setNCharacterStream");
	}

	@Override
	public void setClob(int index, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("setClob");
	}

	@Override
	public void setBlob(int index, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBlob");
	}

	@Override
	public void setNClob(int index, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("setNClob");
	}
}
