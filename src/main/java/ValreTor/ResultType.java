package ValreTor;

/** The kind of a metadata query's result: LIST, a list of rows. */
public enum ResultType {
	LIST
}
