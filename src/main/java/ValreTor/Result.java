package ValreTor;

import java.util.List;

/** What a MetadataQuery gives: its rows, and their kind. */
public interface Result {
	List<ResultRow> getRows();

	ResultType getType();
}
