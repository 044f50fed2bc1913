package ValreTor;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT's result over rows already built (a sys_* table's): the rows its WHERE keeps, in its
 * ORDER BY, after its OFFSET and up to its LIMIT, with the columns of its select list (* for all
 * the table's columns) under their aliases.
 */
public class ListResultReader extends ResultReader {
	public ListResultReader(List<Properties2> rows, SelectStatement select, SalesforceConnection connection, Object options) throws Exception {
		super(null, (ReportBase)select, connection, false);
		ColumnMap all = select.getDataSource() == null ? new ColumnMap() : select.getDataSource().getColumns();
		List<FieldInfo> fields = new ArrayList<FieldInfo>();
		List<String> names = new ArrayList<String>();
		for (Object item : select.getColumns()) {
			Column column = (Column)item;
			for (FieldInfo field : column instanceof StarColumn ? all.toArray() : new FieldInfo[] { all.findField(column.getName()) }) {
				FieldInfo out = field;
				if (column.hasAlias()) {
					out = new FieldInfo(column.getAlias(), field.getDataType(), field.getLength());
					out.setAttribute("TableName", field.getTableName());
				}
				fields.add(out);
				names.add(field.getName());
			}
		}
		columns = fields.toArray(new FieldInfo[0]);
		sources = names.toArray(new String[0]);
		for (Properties2 row : rows) {
			if (select.getWhere() == null || CriteriaUtil.evaluate(select.getWhere(), name -> valueOf(row, select, name), null).toBoolean(false))
				this.rows.add(row);
		}
		if (select instanceof ReportDefinition) {
			ReportDefinition report = (ReportDefinition)select;
			for (int i = report.getOrderBy().size() - 1; i >= 0; i--) {
				SortItem item = report.getOrderBy().get(i);
				String name = item.getColumnName();
				int direction = item.getDirection() == SortDirection.Desc ? -1 : 1;
				this.rows.sort((a, b) -> direction * compare(valueOf(a, select, name), valueOf(b, select, name)));
			}
			int from = Math.min(Math.max(report.getRowOffsetValue(), 0), this.rows.size());
			int to = report.getRowLimitValue() < 0 ? this.rows.size() : Math.min(this.rows.size(), from + report.getRowLimitValue());
			this.rows = new ArrayList<Properties2>(this.rows.subList(from, to));
		}
	}

	/** A column's value in the row, by its name or its alias in the select list. */
	private static String valueOf(Properties2 row, SelectStatement select, String name) {
		try {
			for (Object item : select.getColumns()) {
				if (item instanceof Column && name.equalsIgnoreCase(((Column)item).getAlias()))
					name = ((Column)item).getName();
			}
			return row.getCount(name) == 0 ? null : row.get(name);
		} catch (ProviderException e) {
			return null;
		}
	}

	/** Nulls first, numbers as numbers, text ignoring case. */
	private static int compare(String a, String b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}
}
