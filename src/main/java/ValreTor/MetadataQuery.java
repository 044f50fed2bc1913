package ValreTor;

/** A query of the MySQL-protocol front end on the schema (such as "foreign_key_columns"): the session's, with its result columns. */
public abstract class MetadataQuery {
	protected final ServerSession context;
	protected final FieldInfo[] columns;

	protected MetadataQuery(ServerSession context, FieldInfo[] columns) {
		this.context = context;
		this.columns = columns;
	}

	public abstract Result execute() throws Exception;

	public abstract void close() throws Exception;
}
