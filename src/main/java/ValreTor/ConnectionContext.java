package ValreTor;

/**
 * The connection as the SQL layer's functions and the query builder see it (they cast a
 * ConnectionInfo to it); ValreTor.SalesforceConnection is one.
 */
public interface ConnectionContext extends ConnectionInfo {
	/** The SQL layer's settings of the connection. */
	default ProviderSettings getSettings() {
		return new ProviderSettings();
	}
}
