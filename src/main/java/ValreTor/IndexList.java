package ValreTor;

/** Index columns of tables. */
public class IndexList extends TypedList<IndexInfo> {
	public IndexList(IndexInfo[] indexes) {
		super(indexes);
	}

	@Override
	public int compare(IndexInfo a, IndexInfo b) {
		int result = compareStrings(a.getTableName(), b.getTableName());
		return result != 0 ? result : compareStrings(a.getIndexName(), b.getIndexName());
	}

	@Override
	protected String getKey(IndexInfo a) {
		return a.getIndexName();
	}

	@Override
	protected String getProperty(IndexInfo a, String propName) {
		if (JsonUtil.equalsIgnoreCase("SchemaName", propName))
			return a.getSchemaName();
		if (JsonUtil.equalsIgnoreCase("TableName", propName))
			return a.getTableName();
		return "";
	}
}
