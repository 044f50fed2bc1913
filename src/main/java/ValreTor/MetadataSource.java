package ValreTor;

/** A context that fetches the service's metadata for an operation (TableListing's tables). */
public interface MetadataSource {
	/**
	 * Runs the query with the inputs; each row goes to the callback, where emit() hands it on as a
	 * row of this context.
	 */
	default void fetch(TableQuery query, ResultHandler2 inputs, OperationCallback callback) throws JsonException {
		OperationContext self = (OperationContext)this;
		try {
			self.run(query, inputs, new OperationCallback() {
				@Override
				public void onResult(QueryResult row) throws ChannelException {
					self.setAttribute("@fetched", row);
					callback.onResult(row);
				}
			});
		} catch (ChannelException e) {
			throw JsonException.of(e);
		}
	}
}
