package ValreTor;

import java.util.Hashtable;

/** A table or view of a catalog and schema, with its type, description and other attributes. */
public class TableInfo {
	private final String catalogName;
	private final String schemaName;
	private final String tableName;
	private final String tableType;
	private final String description;
	private final Hashtable<String, String> attributes = new Hashtable<String, String>();

	public TableInfo(String catalogName, String schemaName, String tableName, String tableType, String description) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.tableType = tableType;
		this.description = description;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getTableName() {
		return tableName;
	}

	public String getTableType() {
		return tableType;
	}

	public String getDescription() {
		return description;
	}

	public String getAttribute(String name) {
		return attributes.get(name.toLowerCase());
	}

	public void setAttribute(String name, String value) {
		if (value != null)
			attributes.put(name.toLowerCase(), value);
	}

	/** The same catalog, schema and name. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TableInfo))
			return false;
		TableInfo t = (TableInfo)o;
		return JsonUtil.equalsIgnoreCase(catalogName, t.catalogName) && JsonUtil.equalsIgnoreCase(schemaName, t.schemaName)
				&& JsonUtil.equalsIgnoreCase(tableName, t.tableName);
	}

	@Override
	public int hashCode() {
		return tableName == null ? 0 : tableName.toLowerCase().hashCode();
	}
}
