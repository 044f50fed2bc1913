package ValreTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** Checks that a SELECT on a sys_* table names only that table's columns (or the select list's aliases). */
public class MetadataQueryResolver {
	public MetadataQueryResolver(SalesforceConnection connection) {
	}

	public void resolve(SqlStatement statement, Hashtable<String, ColumnMap> columns) throws ChannelException {
		ReportBase select = statement.getReport();
		ColumnMap table = columns.get(select.getTableName().toLowerCase());
		List<Column> named = new ArrayList<Column>();
		for (Object column : select.getColumns())
			CriteriaUtil.collectColumns((Column)column, named);
		CriteriaUtil.collectColumns(select.getFilter(), named);
		for (Column column : named) {
			if (!(column instanceof StarColumn) && table.findField(column.getName()) == null && !isAlias(select, column.getName()))
				throw new ChannelException("", Localizer.localize("Unknown column ''{0}''.", new Object[] { column.getName() }));
		}
	}

	private static boolean isAlias(ReportBase select, String name) {
		for (Object column : select.getColumns()) {
			if (column instanceof Column && ((Column)column).hasAlias() && name.equalsIgnoreCase(((Column)column).getAlias()))
				return true;
		}
		return false;
	}
}
