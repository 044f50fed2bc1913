package ValreTor;

/**
 * The replications of a replicate store. The driver keeps no replicate store (getReplicateStore is
 * null), so open gives a status with no replication to step to.
 */
public class ReplicateStatus {
	public static ReplicateStatus open(SalesforceConnection connection, Object store) throws Exception {
		return new ReplicateStatus();
	}

	/** Lists only the replications of the query's tables; a null filter lists all. */
	public void setFilter(QueryCriteria filter) {
	}

	public boolean next() {
		return false;
	}

	public String getReplicateId() { return null; }
	public String getQuery() { return null; }
	public String getSource() { return null; }
	public String getDestination() { return null; }
	public String getOther() { return null; }
	public String getInfo() { return null; }
	public String getStatus() { return null; }
	public DateFormatter getLastModTime() { return null; }
	public DateFormatter getLastRunTime() { return null; }
	public long getAffectedRows() { return 0; }
}
