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

	/** A service the connection offers to the SQL layer, or null. */
	default Object getService(Class<?> type) {
		return null;
	}

	/** The connection property named as the setting, or dflt when it is not set. */
	default String getSetting(SettingKey key, String dflt) {
		return StringUtil.defaultIfBlank(getProperty(key.name()), dflt);
	}

	default DataSourceSchema getSchema() {
		return new DataSourceSchema();
	}

	/** How the connection writes date-time values into a query. */
	default ProviderSettings getDateFormatter() {
		return getSettings();
	}

	default ProviderSettings getValueFormatter() {
		return getSettings();
	}
}
