package ValreTor;

/** The cursor of a command on the sys_* tables. */
public class MetadataQueryExecutor implements QueryExecutor {
	private final QueryCommand command;

	public MetadataQueryExecutor(QueryCommand command) {
		this.command = command;
	}
}
