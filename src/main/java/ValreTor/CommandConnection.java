package ValreTor;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * The cache database a DmlCommandBase works on: a JDBC connection, with the logger its commands
 * write to (null for none).
 */
public class CommandConnection {
	private final Connection connection;
	private final ConnectorLogger logger;

	public CommandConnection(Connection connection, ConnectorLogger logger) {
		this.connection = connection;
		this.logger = logger;
	}

	public ConnectorLogger getLogger() {
		return logger;
	}

	/** The object a command holds while it runs, so that commands on this connection run one at a time. */
	public Object getSyncRoot() {
		return connection;
	}

	public boolean getAutoCommit() throws Exception {
		return connection.getAutoCommit();
	}

	public void setAutoCommit(boolean autoCommit) throws Exception {
		connection.setAutoCommit(autoCommit);
	}

	public void commit() throws Exception {
		connection.commit();
	}

	public void rollback() throws Exception {
		connection.rollback();
	}

	/** Marks the start of a command's changes to a table; the database keeps its own locks, so nothing is held here. */
	public void beginUpdate(Row table) {
	}

	public void endUpdate(Row table) {
	}

	/**
	 * Runs a statement with its parameters bound by name (ignoring case; a name not in the list is
	 * bound to null); timeout is in seconds, 0 for none.
	 */
	public ResultCursor executeQuery(PreparedQuery query, ParameterCollection parameters, int timeout) throws Exception {
		PreparedStatement statement = connection.prepareStatement(query.sql);
		try {
			statement.setQueryTimeout(timeout);
			for (int i = 0; i < query.names.size(); i++) {
				Object value = null;
				for (Parameter parameter : parameters) {
					if (parameter.getName().equalsIgnoreCase(query.names.get(i))) {
						value = parameter.getObject();
						break;
					}
				}
				statement.setObject(i + 1, value);
			}
			statement.execute();
			return new ResultCursor(statement);
		} catch (Exception e) {
			statement.close();
			throw e;
		}
	}
}
