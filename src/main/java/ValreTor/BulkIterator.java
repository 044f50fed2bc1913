package ValreTor;

/** A statement's running bulk query (kept in the StateStore as "bulkiterator"): its handle. */
public class BulkIterator {
	public BatchHandle cursor;
}
