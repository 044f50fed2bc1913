package ValreTor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Reads a WHERE condition: the values it gives a column, and its value over a row. */
public class CriteriaUtil {
	private static final ExpressionValue TRUE = new ExpressionValue(ValueType.BOOLEAN, "TRUE");
	private static final ExpressionValue FALSE = new ExpressionValue(ValueType.BOOLEAN, "FALSE");

	/** The value the condition compares the column to with = or LIKE, in its top AND chain; null for none. */
	public static AbstractNode findCriterion(BaseExpression where, String column, boolean alias) {
		List<AbstractNode> values = new ArrayList<AbstractNode>();
		collect(where, column, false, values);
		return values.isEmpty() ? null : values.get(0);
	}

	/** Whether the comparison findCriterion finds for the column is an = (its value a name; LIKE's is a pattern). */
	public static boolean isEquality(AbstractNode where, String column) {
		if (where instanceof LogicalExpression2 && ((LogicalExpression2)where).getOperator() == BooleanOperator.And) {
			List<AbstractNode> left = new ArrayList<AbstractNode>();
			collect(((LogicalExpression2)where).getLeft(), column, false, left);
			return isEquality(left.isEmpty() ? ((LogicalExpression2)where).getRight() : ((LogicalExpression2)where).getLeft(), column);
		}
		return where instanceof FilterCriterion && column.equalsIgnoreCase(((FilterCriterion)where).getColumnName()) && ((FilterCriterion)where).getComparison() == ComparisonOperator.EQUAL;
	}

	/** Every value the condition compares the column to with =, LIKE or IN, under AND and OR. */
	public static AbstractNode[] findCriteria(BaseExpression where, String column) {
		List<AbstractNode> values = new ArrayList<AbstractNode>();
		collect(where, column, true, values);
		return values.toArray(new AbstractNode[0]);
	}

	private static void collect(AbstractNode node, String column, boolean underOr, List<AbstractNode> values) {
		if (node instanceof LogicalExpression2) {
			LogicalExpression2 l = (LogicalExpression2)node;
			if (underOr || l.getOperator() == BooleanOperator.And) {
				collect(l.getLeft(), column, underOr, values);
				collect(l.getRight(), column, underOr, values);
			}
		} else if (node instanceof FilterCriterion && column != null && column.equalsIgnoreCase(((FilterCriterion)node).getColumnName())) {
			FilterCriterion c = (FilterCriterion)node;
			if (c.getComparison() == ComparisonOperator.EQUAL || c.getComparison() == ComparisonOperator.LIKE)
				values.add(c.getRight());
			else if (underOr && c.getComparison() == ComparisonOperator.IN && c.getRight() instanceof ValueList)
				values.addAll(((ValueList)c.getRight()).getValues());
		}
	}

	public static Parameter findParameter(ParameterCollection parameters, String name) {
		if (parameters != null) {
			for (Parameter p : parameters) {
				if (p.getName().equalsIgnoreCase(name))
					return p;
			}
		}
		return null;
	}

	/** The columns a node names, in the order met (a call's, those it reads). */
	public static void collectColumns(AbstractNode node, List<Column> columns) {
		if (node instanceof FunctionNode) {
			FunctionRegistry.collectColumns((FunctionNode)node, columns);
		} else if (node instanceof Column) {
			columns.add((Column)node);
		} else if (node instanceof FilterCriterion) {
			collectColumns(((FilterCriterion)node).getLeft(), columns);
			collectColumns(((FilterCriterion)node).getRight(), columns);
		} else if (node instanceof LogicalExpression2) {
			collectColumns(((LogicalExpression2)node).getLeft(), columns);
			collectColumns(((LogicalExpression2)node).getRight(), columns);
		} else if (node instanceof NotExpression) {
			collectColumns(((NotExpression)node).getOperand(), columns);
		} else if (node instanceof ValueList) {
			for (AbstractNode value : ((ValueList)node).getValues())
				collectColumns(value, columns);
		}
	}

	/** A call's value over the current row. */
	public interface CallEvaluator {
		Object evaluate(FunctionNode call) throws Exception;
	}

	/**
	 * The node's value over a row (a column's value by name, a call's by calls; null row: unknown).
	 * Comparisons ignore case, compare numbers as numbers, are unknown with a NULL side and true with
	 * a parameter side (the parameter's value was applied before); AND, OR and NOT are three-valued.
	 */
	public static ExpressionValue evaluate(AbstractNode node, Function<String, String> row, CallEvaluator calls) throws Exception {
		if (node instanceof FunctionNode && row != null && calls != null) {
			Object value = calls.evaluate((FunctionNode)node);
			return new ExpressionValue(value == null ? ValueType.NULL : ValueType.STRING, value == null ? null : value.toString());
		}
		if (node instanceof Column) {
			if (row == null)
				return ExpressionValue.unknown();
			String value = row.apply(((Column)node).getName());
			return new ExpressionValue(value == null ? ValueType.NULL : ValueType.STRING, value);
		}
		if (node instanceof NotExpression) {
			ExpressionValue v = evaluate(((NotExpression)node).getOperand(), row, calls);
			return v.getType() == ValueType.BOOLEAN ? (v.toBoolean(false) ? FALSE : TRUE) : v;
		}
		if (node instanceof LogicalExpression2) {
			LogicalExpression2 l = (LogicalExpression2)node;
			boolean and = l.getOperator() == BooleanOperator.And;
			ExpressionValue left = evaluate(l.getLeft(), row, calls), right = evaluate(l.getRight(), row, calls);
			if (isBoolean(left, !and) || isBoolean(right, !and))
				return and ? FALSE : TRUE;
			return isBoolean(left, and) && isBoolean(right, and) ? (and ? TRUE : FALSE) : ExpressionValue.unknown();
		}
		if (node instanceof FilterCriterion) {
			FilterCriterion c = (FilterCriterion)node;
			if (ExpressionParser.isParameter(c.getLeft()) || ExpressionParser.isParameter(c.getRight()))
				return TRUE;
			ExpressionValue left = evaluate(c.getLeft(), row, calls);
			if (c.getComparison() == ComparisonOperator.IS || c.getComparison() == ComparisonOperator.IS_NOT)
				return left.getType() == ValueType.UNKNOWN ? left : (left.getType() == ValueType.NULL) == (c.getComparison() == ComparisonOperator.IS) ? TRUE : FALSE;
			Object range = c.getRight() instanceof FunctionNode && row != null && calls != null ? calls.evaluate((FunctionNode)c.getRight()) : null;
			if (range instanceof Literal[] && left.getType() != ValueType.NULL) {
				// a date literal's range [start, end): = is within it, < before its start, <= before its end, > from its end, >= from its start
				boolean fromStart = compare(ComparisonOperator.GREATER_EQUAL, left.asString(null), ((Literal[])range)[0].getText());
				boolean beforeEnd = compare(ComparisonOperator.LESS, left.asString(null), ((Literal[])range)[1].getText());
				switch (c.getComparison()) {
					case EQUAL: return fromStart && beforeEnd ? TRUE : FALSE;
					case NOT_EQUAL: return fromStart && beforeEnd ? FALSE : TRUE;
					case LESS: return fromStart ? FALSE : TRUE;
					case LESS_EQUAL: return beforeEnd ? TRUE : FALSE;
					case GREATER: return beforeEnd ? FALSE : TRUE;
					default: return fromStart ? TRUE : FALSE;
				}
			}
			List<AbstractNode> rights = new ArrayList<AbstractNode>();
			if (c.getRight() instanceof ValueList)
				rights.addAll(((ValueList)c.getRight()).getValues());
			else
				rights.add(c.getRight());
			boolean negate = c.getComparison() == ComparisonOperator.NOT_IN;
			for (AbstractNode r : rights) {
				ExpressionValue right = evaluate(r, row, calls);
				if (left.getType() == ValueType.UNKNOWN || right.getType() == ValueType.UNKNOWN || left.getType() == ValueType.NULL || right.getType() == ValueType.NULL)
					return ExpressionValue.unknown();
				if (compare(c.getComparison(), left.asString(null), right.asString(null)))
					return negate ? FALSE : TRUE;
			}
			return negate ? TRUE : FALSE;
		}
		return node.getType();
	}

	private static boolean isBoolean(ExpressionValue v, boolean value) {
		return v.getType() == ValueType.BOOLEAN && v.toBoolean(!value) == value;
	}

	private static final java.util.regex.Pattern DATE = java.util.regex.Pattern.compile("\\d{4}-\\d\\d-\\d\\d(?:[ T]\\d|$)");

	private static boolean compare(ComparisonOperator op, String left, String right) throws JsonException {
		if (op == ComparisonOperator.LIKE)
			return LikeMatcher.matches(left, JsonUtil.toLikePattern(right));
		int order;
		try {
			order = Double.compare(Double.parseDouble(left), Double.parseDouble(right));
		} catch (NumberFormatException e) {
			// date-times in another text form (the service's, a call's) compare as instants
			order = DATE.matcher(left).lookingAt() && DATE.matcher(right).lookingAt()
				? Long.compare(DateFormatter.parse(left).getTime(), DateFormatter.parse(right).getTime())
				: left.compareToIgnoreCase(right);
		}
		switch (op) {
			case NOT_EQUAL: return order != 0;
			case LESS: return order < 0;
			case GREATER: return order > 0;
			case LESS_EQUAL: return order <= 0;
			case GREATER_EQUAL: return order >= 0;
			default: return order == 0;
		}
	}
}
