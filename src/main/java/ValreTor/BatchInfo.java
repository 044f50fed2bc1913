package ValreTor;

import java.util.List;

/** The last batch of INSERT/UPDATE/DELETE/UPSERT a connection ran: its table, statement, id and per-row results. */
public class BatchInfo {
	private final Row table;
	private final SqlStatement query;
	private final String batchId;
	private final List<Properties2> results;

	public BatchInfo(Row table, SqlStatement query, String batchId, List<Properties2> results) {
		this.table = table;
		this.query = query;
		this.batchId = batchId;
		this.results = results;
	}

	public Row getTable() {
		return table;
	}

	public SqlStatement getQuery() {
		return query;
	}

	public String getBatchId() {
		return batchId;
	}

	/** Per row: Success, ErrorMessage, ErrorStatusCode, Created (an upsert's: false when it updated) and the key; null when only LastResultInfo has them. */
	public List<Properties2> getResults() {
		return results;
	}
}
