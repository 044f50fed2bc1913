package ValreTor;

/**
 * Receives the rows an operation produces, one call per row. Callbacks override
 * the row method under different names; each default hands on to the next name, so onResult reaches
 * whichever one a callback overrides.
 */
public interface OperationCallback {

	default void onResult(QueryResult result) throws ChannelException {
		handleResponse(result);
	}

	default void handleResponse(ResultHandler2 row) throws ChannelException {
		fixAllDayRows(row);
	}

	default void fixAllDayRows(ResultHandler2 row) throws ChannelException {
		addField(row);
	}

	default void addField(Properties2 row) throws JsonException {
		filterTable(row);
	}

	default void filterTable(Properties2 row) throws JsonException {
	}
}
