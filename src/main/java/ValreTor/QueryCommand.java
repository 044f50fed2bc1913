package ValreTor;

/** A statement to run, as the SQL layer hands it to a provider. */
public class QueryCommand {
	private final SqlStatement statement;

	public QueryCommand(SqlStatement statement) {
		this.statement = statement;
	}

	public SqlStatement getStatement() {
		return statement;
	}
}
