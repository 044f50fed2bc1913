package ValreTor;

/** A statement a connection runs or ran. */
public class QueryStat {
	public String id;
	public String connectionId;
	public String sql;
	public boolean isRunning;
	public DateFormatter startTime;
	public long affectedRows;
}
