package ValreTor;

import java.util.List;

/** A metadata query's rows, built in a list, for a session. */
public class ListResult implements Result {
	private final ServerSession session;
	private final List<ResultRow> rows;
	private final ResultType type;

	public ListResult(ServerSession session, List<ResultRow> rows, ResultType type) {
		this.session = session;
		this.rows = rows;
		this.type = type;
	}

	public List<ResultRow> getRows() {
		return rows;
	}

	public ResultType getType() {
		return type;
	}
}
