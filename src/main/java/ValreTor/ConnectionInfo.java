package ValreTor;

/** The connection as operations see it: its properties, read by name whatever the name's case. */
public interface ConnectionInfo {

	String getProperty(String name);

	/** The columns of a table: those described for this connection (FieldMetadataProvider). */
	default FieldInfo[] getTableColumns(String catalog, String schema, String table) throws Exception {
		return FieldMetadataProvider.loadFieldsForTable(this, table);
	}

	default String getValue(String name) {
		return getProperty(name);
	}

	/** The service API version the connection speaks (APIVersion, 40.0 when not set). */
	default String getApiVersion() {
		return StringUtil.defaultIfBlank(getProperty("APIVersion"), "40.0");
	}
}
