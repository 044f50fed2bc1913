package ValreTor;

/**
 * Writes a statement tree back as SQL text that SqlStatement.parse reads: UPDATE with its SET list
 * and its WHERE condition (comparisons joined by AND/OR). A name that is not a plain word is
 * written in double quotes.
 */
public class SqlBuilder {
	private final StringBuilder sql = new StringBuilder();

	public static SqlBuilder create() {
		return new SqlBuilder();
	}

	public SqlBuilder append(StatementNode statement) throws ChannelException {
		if (!(statement instanceof UpdateStatement))
			throw new ChannelException("sql:build", "Cannot write a " + statement.getClass().getSimpleName() + " as SQL.");
		UpdateStatement update = (UpdateStatement)statement;
		Row table = update.getRow();
		sql.append("UPDATE ");
		for (String part : new String[] {table.getCatalog(), table.getSchema()})
			if (part != null)
				sql.append(name(part)).append('.');
		sql.append(name(table.getName())).append(" SET ");
		for (int i = 0; i < update.getColumns().size(); i++) {
			Column column = (Column)update.getColumns().get(i);
			sql.append(i > 0 ? ", " : "").append(name(column.getName())).append(" = ");
			appendNode(column.getValueExpression());
		}
		if (update.getFilter() != null) {
			sql.append(" WHERE ");
			appendNode(update.getFilter());
		}
		return this;
	}

	private void appendNode(AbstractNode node) throws ChannelException {
		if (node instanceof Literal) {
			sql.append(((Literal)node).getText());
		} else if (node instanceof Column) {
			Column column = (Column)node;
			if (column.getTableName() != null)
				sql.append(name(column.getTableName())).append('.');
			sql.append(name(column.getName()));
		} else if (node instanceof FilterCriterion) {
			FilterCriterion criterion = (FilterCriterion)node;
			appendNode(criterion.getLeft());
			sql.append(' ').append(criterion.getOperator()).append(' ');
			appendNode(criterion.getRight());
		} else if (node instanceof LogicalExpression2) {
			LogicalExpression2 logical = (LogicalExpression2)node;
			sql.append('(');
			appendNode(logical.getLeft());
			sql.append(logical.getOperator() == BooleanOperator.Or ? " OR " : " AND ");
			appendNode(logical.getRight());
			sql.append(')');
		} else {
			throw new ChannelException("sql:build", "Cannot write a " + node.getClass().getSimpleName() + " as SQL.");
		}
	}

	private static String name(String name) {
		if (name.matches("[A-Za-z_][A-Za-z0-9_$]*") && !ExpressionParser.KEYWORDS.contains(name.toUpperCase()))
			return name;
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	public String toSql() {
		return sql.toString();
	}
}
