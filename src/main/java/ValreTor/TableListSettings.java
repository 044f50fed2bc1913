package ValreTor;

/**
 * How the connection lists tables. SysMetadataProvider first named it ConnectionSettings, which is
 * another thing (the connection's values) under the same name.
 */
public class TableListSettings {
	public boolean expandCatalogSchemas;
	public boolean includeSystemTables;
	public boolean sortTables;
}
