package ValreTor;

/**
 * A change a cache makes to the rows of one table on its database connection, for a cursor of
 * rows; the connection's logger (null for none) gets the command's log lines.
 */
public abstract class DmlCommandBase {
	protected final CommandConnection connection;
	protected final RowHandler consumer;
	protected final ConnectorLogger logger;

	protected DmlCommandBase(CommandConnection connection, RowHandler consumer) {
		this.connection = connection;
		this.consumer = consumer;
		this.logger = connection.getLogger();
	}

	public abstract UpdateResult execute(ResultCursor rows, Row table, FieldInfo[] columns, CommandOptions options) throws Exception;

	/** The statement the command runs for the table's columns. */
	protected abstract String getQuery(Row table, FieldInfo[] columns) throws Exception;

	/** Turns auto-commit back on after the command's own transaction. */
	protected void restoreAutoCommit() throws Exception {
		connection.setAutoCommit(true);
	}
}
