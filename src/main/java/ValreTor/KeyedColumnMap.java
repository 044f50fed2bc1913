package ValreTor;

/** The key columns of a table: its primary key and the columns that refer to other tables. */
public class KeyedColumnMap extends ColumnMap {
	public KeyedColumnMap(FieldInfo[] fields) {
		super(fields);
	}

	public boolean isKeyColumn(int index) {
		return getColumn(index).isKey();
	}

	public boolean isForeignKeyColumn(int index) {
		return !JsonUtil.isNullOrEmpty(getColumn(index).getReferences());
	}
}
