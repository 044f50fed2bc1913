package cdata.jdbc.salesforce;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import salesforcecore.ConnectionConfig;

/**
 * The java.sql.Connection the driver hands out, over the provider-side ValreTor.SalesforceConnection
 * built from the driver's configuration. With ConnectOnOpen it logs in to the service when it is
 * opened (otherwise the first call that needs the session does); close() ends the session.
 */
public class SalesforceConnection implements Connection {
	private final ConnectionConfig config;
	private final ValreTor.SalesforceConnection connection;
	private SalesforceDriver driver;
	private Properties info;
	private String url;
	private boolean closed;

	public SalesforceConnection(ConnectionConfig config) throws SQLException {
		this.config = config;
		this.connection = new ValreTor.SalesforceConnection(config.getProperties());
		if (connection.getBooleanProperty("ConnectOnOpen", false)) {
			try {
				connection.login();
			} catch (ValreTor.ChannelException e) {
				throw new SQLException(e.getMessage(), e);
			}
		}
	}

	/** The driver that made this connection and the properties it was given, names normalised. */
	public void setDriver(SalesforceDriver driver, Properties info) {
		this.driver = driver;
		this.info = info;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void close() throws SQLException {
		closed = true;
		try {
			connection.logout();
		} catch (ValreTor.ChannelException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	private void checkOpen() throws SQLException {
		if (closed)
			throw new SQLException("The connection is closed.");
	}

	/** The provider-side connection statements run on. */
	ValreTor.SalesforceConnection getProviderConnection() {
		return connection;
	}

	/** The URL this connection was opened with. */
	String getUrl() {
		return url;
	}

	SalesforceDriver getDriver() {
		return driver;
	}

	@Override
	public SQLWarning getWarnings() {
		return null;
	}

	@Override
	public void clearWarnings() {}

	/** This connection, or the provider-side ValreTor.SalesforceConnection it wraps. */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		if (iface.isInstance(connection))
			return iface.cast(connection);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this) || iface.isInstance(connection);
	}

	@Override
	public Statement createStatement() throws SQLException {
		checkOpen();
		return new SalesforceStatement(this);
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		checkOpen();
		return new SalesforcePreparedStatement(this, sql);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException("prepareCall");
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException("nativeSQL");
	}

	/** Each statement is its own call to the service: auto-commit only. */
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		if (!autoCommit)
			throw new SQLFeatureNotSupportedException("setAutoCommit(false)");
	}

	@Override
	public boolean getAutoCommit() {
		return true;
	}

	@Override
	public void commit() throws SQLException {
		throw new SQLFeatureNotSupportedException("commit");
	}

	@Override
	public void rollback() throws SQLException {
		throw new SQLFeatureNotSupportedException("rollback");
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		checkOpen();
		return new SalesforceDatabaseMetaData(this);
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		if (readOnly)
			throw new SQLFeatureNotSupportedException("setReadOnly(true)");
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		throw new SQLFeatureNotSupportedException("setCatalog");
	}

	@Override
	public String getCatalog() {
		return null;
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		throw new SQLFeatureNotSupportedException("setTransactionIsolation");
	}

	@Override
	public int getTransactionIsolation() {
		return TRANSACTION_NONE;
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		if (resultSetType != java.sql.ResultSet.TYPE_FORWARD_ONLY
				|| resultSetConcurrency != java.sql.ResultSet.CONCUR_READ_ONLY)
			throw new SQLFeatureNotSupportedException("createStatement");
		return createStatement();
	}

	@Override
	public PreparedStatement prepareStatement(
			String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new SQLFeatureNotSupportedException("prepareStatement");
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		throw new SQLFeatureNotSupportedException("prepareCall");
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		throw new SQLFeatureNotSupportedException("getTypeMap");
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException("setTypeMap");
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		throw new SQLFeatureNotSupportedException("setHoldability");
	}

	@Override
	public int getHoldability() {
		return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		throw new SQLFeatureNotSupportedException("setSavepoint");
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException("setSavepoint");
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		throw new SQLFeatureNotSupportedException("rollback");
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new SQLFeatureNotSupportedException("releaseSavepoint");
	}

	@Override
	public Statement createStatement(
			int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw new SQLFeatureNotSupportedException("createStatement");
	}

	@Override
	public PreparedStatement prepareStatement(
			String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw new SQLFeatureNotSupportedException("prepareStatement");
	}

	@Override
	public CallableStatement prepareCall(
			String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw new SQLFeatureNotSupportedException("prepareCall");
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		throw new SQLFeatureNotSupportedException("prepareStatement");
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLFeatureNotSupportedException("prepareStatement");
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		throw new SQLFeatureNotSupportedException("prepareStatement");
	}

	@Override
	public Clob createClob() throws SQLException {
		throw new SQLFeatureNotSupportedException("createClob");
	}

	@Override
	public Blob createBlob() throws SQLException {
		throw new SQLFeatureNotSupportedException("createBlob");
	}

	@Override
	public NClob createNClob() throws SQLException {
		throw new SQLFeatureNotSupportedException("createNClob");
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		throw new SQLFeatureNotSupportedException("createSQLXML");
	}

	@Override
	public boolean isValid(int timeout) {
		return !closed;
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		throw new SQLClientInfoException("setClientInfo is not supported", null);
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		throw new SQLClientInfoException("setClientInfo is not supported", null);
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException("getClientInfo");
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		throw new SQLFeatureNotSupportedException("getClientInfo");
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw new SQLFeatureNotSupportedException("createArrayOf");
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw new SQLFeatureNotSupportedException("createStruct");
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		throw new SQLFeatureNotSupportedException("setSchema");
	}

	@Override
	public String getSchema() {
		return null;
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		throw new SQLFeatureNotSupportedException("abort");
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		throw new SQLFeatureNotSupportedException("setNetworkTimeout");
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		throw new SQLFeatureNotSupportedException("getNetworkTimeout");
	}
}
