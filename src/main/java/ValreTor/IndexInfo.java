package ValreTor;

/** One column of an index of a table. */
public class IndexInfo {
	private final String catalogName, schemaName, tableName, indexName, columnName;
	private final boolean unique, primary;
	private final int ordinalPosition;

	public IndexInfo(String catalogName, String schemaName, String tableName, String indexName, String columnName, boolean unique, boolean primary, int ordinalPosition) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.indexName = indexName;
		this.columnName = columnName;
		this.unique = unique;
		this.primary = primary;
		this.ordinalPosition = ordinalPosition;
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

	public String getIndexName() {
		return indexName;
	}

	public String getColumnName() {
		return columnName;
	}

	public boolean isUnique() {
		return unique;
	}

	public boolean isPrimary() {
		return primary;
	}

	/** DatabaseMetaData.tableIndexOther: the service's indexes are neither clustered nor hashed. */
	public short getType() {
		return java.sql.DatabaseMetaData.tableIndexOther;
	}

	/** Ascending. */
	public String getSortOrder() {
		return "A";
	}

	public int getOrdinalPosition() {
		return ordinalPosition;
	}
}
