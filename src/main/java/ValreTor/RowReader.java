package ValreTor;

/** Reads a local table's rows (SalesforceClient.openReader): next() moves to the next row. */
public interface RowReader {
	int rowCount();

	boolean next();

	/** The position of a column by its lower-case name; -1 when the table has none. */
	int columnIndex(String column);

	String getValue(int index) throws Exception;
}
