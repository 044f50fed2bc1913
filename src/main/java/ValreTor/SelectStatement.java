package ValreTor;

/** A SELECT as the metadata tables read it: its table, WHERE, column list and the data source bound to it. */
public interface SelectStatement {
	Row getRoot();

	String getTableName();

	BaseExpression getFilter();

	ColumnList<Column> getColumns();

	void setDataSource(db dataSource);

	db getDataSource();

	default Row getTable() {
		return getRoot();
	}

	default BaseExpression getWhere() {
		return getFilter();
	}
}
