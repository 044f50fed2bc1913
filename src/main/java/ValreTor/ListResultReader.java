package ValreTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A SELECT's result over rows already built (a sys_* table's, a view's): the rows its WHERE keeps,
 * grouped by its GROUP BY (or all in one group) when it has an aggregate (COUNT, SUM, AVG, MIN, MAX)
 * or a GROUP BY, the groups its HAVING keeps, without repeated rows with DISTINCT, in its ORDER BY,
 * after its OFFSET and up to its LIMIT, with the columns of its select list (* for all the table's
 * columns) under their aliases.
 */
public class ListResultReader extends ResultReader {
	public ListResultReader(List<Properties2> rows, SelectStatement select, SalesforceConnection connection, Object options) throws Exception {
		super(null, (ReportBase)select, connection, false);
		ColumnMap all = select.getDataSource() == null ? new ColumnMap() : select.getDataSource().getColumns();
		List<FieldInfo> fields = new ArrayList<FieldInfo>();
		List<String> names = new ArrayList<String>();
		boolean grouped = select instanceof SortableReport && ((SortableReport)select).getGroupings().size() > 0;
		for (Object item : select.getColumns()) {
			Column column = (Column)item;
			if (isAggregate(column)) {
				// COUNT an integer, SUM and AVG a double, MIN and MAX their column's type; a group's row holds it under its key
				String function = ((AggregateFunction)column).getFunctionName().toUpperCase();
				AbstractNode argument = ((AggregateFunction)column).getArguments().isEmpty() ? null : ((AggregateFunction)column).getArguments().get(0);
				FieldInfo of = argument instanceof Column ? all.findField(((Column)argument).getName()) : null;
				fields.add(function.equals("COUNT") ? new FieldInfo(column.getAlias(), Types.INTEGER, 10) : function.startsWith("M") && of != null
						? new FieldInfo(column.getAlias(), of.getDataType(), of.getLength()) : new FieldInfo(column.getAlias(), Types.DOUBLE, 20));
				names.add(key(column));
				grouped = true;
				continue;
			}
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
		if (grouped)
			this.rows = group(this.rows, select);
		if (select instanceof ReportDefinition && ((ReportDefinition)select).isDistinct()) {
			Set<List<String>> seen = new HashSet<List<String>>();
			List<Properties2> distinct = new ArrayList<Properties2>();
			for (Properties2 row : this.rows) {
				List<String> values = new ArrayList<String>();
				for (String source : sources)
					values.add(row.getCount(source) == 0 ? null : row.get(source));
				if (seen.add(values))
					distinct.add(row);
			}
			this.rows = distinct;
		}
		if (select instanceof ReportDefinition) {
			ReportDefinition report = (ReportDefinition)select;
			for (int i = report.getOrderBy().size() - 1; i >= 0; i--) {
				SortItem item = report.getOrderBy().get(i);
				String name = isAggregate(item.getColumn()) ? key(item.getColumn()) : item.getColumnName();
				int direction = item.getDirection() == SortDirection.Desc ? -1 : 1;
				this.rows.sort((a, b) -> direction * compare(valueOf(a, select, name), valueOf(b, select, name)));
			}
			int from = Math.min(Math.max(report.getRowOffsetValue(), 0), this.rows.size());
			int to = report.getRowLimitValue() < 0 ? this.rows.size() : Math.min(this.rows.size(), from + report.getRowLimitValue());
			this.rows = new ArrayList<Properties2>(this.rows.subList(from, to));
		}
	}

	private static boolean isAggregate(Object column) {
		return column instanceof AggregateFunction && ((AggregateFunction)column).getFunctionName().toUpperCase().matches("COUNT|SUM|AVG|MIN|MAX");
	}

	/** The name a group's row holds an aggregate's value under, one for each call (COUNT_Id, MAX_Length, DISTINCT_COUNT_x). */
	private static String key(Object call) {
		AggregateFunction function = (AggregateFunction)call;
		boolean distinct = !function.getArguments().isEmpty() && function.getArguments().get(0) instanceof AggregateFunction;
		return (distinct ? "DISTINCT_" : "") + FieldMetadataProvider.getFunctionKey(function);
	}

	/**
	 * One row a group of the rows with the same GROUP BY values (without GROUP BY, all the rows: one
	 * row even for none) that its HAVING keeps: the group's first row, each aggregate's value set under its key.
	 */
	private static List<Properties2> group(List<Properties2> rows, SelectStatement select) throws Exception {
		Map<List<String>, List<Properties2>> groups = new LinkedHashMap<List<String>, List<Properties2>>();
		for (Properties2 row : rows) {
			List<String> key = new ArrayList<String>();
			for (AbstractNode by : ((SortableReport)select).getGroupings())
				key.add(valueOf(row, select, ((Column)by).getName()));
			groups.computeIfAbsent(key, k -> new ArrayList<Properties2>()).add(row);
		}
		if (groups.isEmpty() && ((SortableReport)select).getGroupings().isEmpty())
			groups.put(new ArrayList<String>(), new ArrayList<Properties2>());
		List<Properties2> result = new ArrayList<Properties2>();
		for (List<Properties2> group : groups.values()) {
			Properties2 row = group.isEmpty() ? RowFactory.create() : group.get(0);
			for (Object item : select.getColumns()) {
				if (isAggregate(item))
					row.set(key(item), aggregate((AggregateFunction)item, group, select));
			}
			BaseExpression having = ((SortableReport)select).getHaving();
			if (having == null || CriteriaUtil.evaluate(having, name -> valueOf(row, select, name),
					call -> isAggregate(call) ? aggregate((AggregateFunction)call, group, select) : null).toBoolean(false))
				result.add(row);
		}
		return result;
	}

	/** The aggregate of the group's values of its column that are not null (COUNT(*): of its rows), each value once for DISTINCT x. */
	private static String aggregate(AggregateFunction call, List<Properties2> group, SelectStatement select) {
		String function = call.getFunctionName().toUpperCase();
		AbstractNode argument = call.getArguments().isEmpty() ? null : call.getArguments().get(0);
		boolean distinct = argument instanceof AggregateFunction && ((AggregateFunction)argument).getFunctionName().equalsIgnoreCase("DISTINCT");
		if (distinct)
			argument = ((AggregateFunction)argument).getArguments().get(0);
		List<String> values = new ArrayList<String>();
		for (Properties2 row : group) {
			String value = argument instanceof Column && !(argument instanceof StarColumn) ? valueOf(row, select, ((Column)argument).getName()) : "*";
			if (value != null && !(distinct && values.contains(value)))
				values.add(value);
		}
		if (function.equals("COUNT"))
			return String.valueOf(values.size());
		if (values.isEmpty())
			return null;
		values.sort(ListResultReader::compare);
		if (function.startsWith("M"))
			return function.equals("MIN") ? values.get(0) : values.get(values.size() - 1);
		double sum = 0;
		for (String value : values)
			sum += Double.parseDouble(value);
		return String.valueOf(function.equals("SUM") ? sum : sum / values.size());
	}

	/** A column's value in the row, by its name or its alias in the select list (an aggregate's row holds its value under its key). */
	private static String valueOf(Properties2 row, SelectStatement select, String name) {
		try {
			for (Object item : select.getColumns()) {
				if (item instanceof Column && !isAggregate(item) && name.equalsIgnoreCase(((Column)item).getAlias()))
					name = ((Column)item).getName();
				else if (isAggregate(item) && ((Column)item).hasAlias() && name.equalsIgnoreCase(((Column)item).getAlias()))
					name = key(item);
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
