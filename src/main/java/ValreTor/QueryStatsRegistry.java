package ValreTor;

import java.util.ArrayList;
import java.util.List;

/** The statements of the process's connections. */
public class QueryStatsRegistry {
	private static final List<QueryStat> stats = new ArrayList<QueryStat>();

	/** Those of the connection and with the id given; null matches any. */
	public static synchronized QueryStat[] getStats(String connectionId, String queryId) {
		List<QueryStat> result = new ArrayList<QueryStat>();
		for (QueryStat s : stats) {
			if ((connectionId == null || connectionId.equals(s.connectionId)) && (queryId == null || queryId.equals(s.id)))
				result.add(s);
		}
		return result.toArray(new QueryStat[0]);
	}
}
