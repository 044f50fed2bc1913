package ValreTor;

/** Tables and views, by name. */
public class TableList extends TypedList<TableInfo> {
	public TableList(TableInfo[] tables) {
		super(tables);
	}

	@Override
	public int compare(TableInfo a, TableInfo b) {
		int result = compareStrings(a.getCatalogName(), b.getCatalogName());
		if (result == 0)
			result = compareStrings(a.getSchemaName(), b.getSchemaName());
		return result != 0 ? result : compareStrings(a.getTableName(), b.getTableName());
	}

	@Override
	protected String getKey(TableInfo a) {
		return a.getTableName();
	}

	@Override
	protected String getProperty(TableInfo a, String propName) {
		if (JsonUtil.equalsIgnoreCase("CatalogName", propName))
			return a.getCatalogName();
		if (JsonUtil.equalsIgnoreCase("SchemaName", propName))
			return a.getSchemaName();
		if (JsonUtil.equalsIgnoreCase("TableName", propName))
			return a.getTableName();
		return a.getAttribute(propName);
	}
}
