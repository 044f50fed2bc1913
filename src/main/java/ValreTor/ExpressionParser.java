package ValreTor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Recursive-descent parser of SQL expressions:
 * <pre>
 * or        := and (OR and)*
 * and       := not (AND not)*
 * not       := NOT not | predicate
 * predicate := operand [ op operand | [NOT] LIKE operand | [NOT] IN ( values | select ) | IS [NOT] NULL ]
 * operand   := ( or ) | ( select ) | literal | ? | @name | * | name ( [DISTINCT] args ) | [[a.]b.]name | t.*
 * </pre>
 * AND and OR build LogicalExpression2 nodes, NOT a NotExpression (NOT LIKE as well); NOT IN and
 * IS NOT are operators of their own. Parameters are listed on the statement being parsed.
 */
public class ExpressionParser {
  static final HashSet<String> KEYWORDS = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE", "GROUP",
      "ORDER", "BY", "HAVING", "LIMIT", "OFFSET", "AND", "OR", "NOT", "IN", "IS", "LIKE", "JOIN", "INNER", "LEFT",
      "RIGHT", "FULL", "OUTER", "CROSS", "ON", "AS", "VALUES", "SET", "INTO", "UNION", "ASC", "DESC", "NULLS"));

  public static AbstractNode parse(Tokenizer t, SortableReport report) throws ChannelException {
    return parseOr(t, report);
  }

  /** A ? or @name parameter not bound to a value yet (a bound one reads as its value). */
  public static boolean isParameter(AbstractNode node) {
    return node instanceof Literal && ((Literal)node).isParameter() && ((Literal)node).getValue().getType() == ValueType.UNKNOWN;
  }

  /** A WHERE, HAVING or ON condition. */
  static BaseExpression parseCondition(Tokenizer t, ReportBase report) throws ChannelException {
    Tokenizer.Token start = t.peek();
    AbstractNode node = parseOr(t, report);
    if(!(node instanceof BaseExpression))
      throw new ChannelException("sql:parse", "Expected a condition at " + start.describe() + ".");
    return (BaseExpression)node;
  }

  static AbstractNode parseOr(Tokenizer t, ReportBase report) throws ChannelException {
    AbstractNode left = parseAnd(t, report);
    while(t.accept("OR"))
      left = new LogicalExpression2(left, BooleanOperator.Or, parseAnd(t, report));
    return left;
  }

  private static AbstractNode parseAnd(Tokenizer t, ReportBase report) throws ChannelException {
    AbstractNode left = parseNot(t, report);
    while(t.accept("AND"))
      left = new LogicalExpression2(left, BooleanOperator.And, parseNot(t, report));
    return left;
  }

  private static AbstractNode parseNot(Tokenizer t, ReportBase report) throws ChannelException {
    if(t.accept("NOT"))
      return new NotExpression(parseNot(t, report));
    return parsePredicate(t, report);
  }

  private static AbstractNode parsePredicate(Tokenizer t, ReportBase report) throws ChannelException {
    AbstractNode left = parseOperand(t, report);
    Tokenizer.Token op = t.peek();
    if(op.type == Tokenizer.SYMBOL) {
      ComparisonOperator comparison = null;
      switch(op.value) {
        case "=": comparison = ComparisonOperator.EQUAL; break;
        case "!=": case "<>": comparison = ComparisonOperator.NOT_EQUAL; break;
        case "<": comparison = ComparisonOperator.LESS; break;
        case ">": comparison = ComparisonOperator.GREATER; break;
        case "<=": comparison = ComparisonOperator.LESS_EQUAL; break;
        case ">=": comparison = ComparisonOperator.GREATER_EQUAL; break;
        default: return left;
      }
      t.nextToken();
      return new FilterCriterion(left, comparison, parseOperand(t, report));
    }
    if(t.accept("IS")) {
      boolean not = t.accept("NOT");
      t.expect("NULL");
      return new FilterCriterion(left, not ? ComparisonOperator.IS_NOT : ComparisonOperator.IS, new Literal("NULL"));
    }
    boolean not = t.accept("NOT");
    if(t.accept("LIKE")) {
      FilterCriterion like = new FilterCriterion(left, ComparisonOperator.LIKE, parseOperand(t, report));
      return not ? new NotExpression(like) : like;
    }
    if(t.accept("IN")) {
      t.expect("(");
      AbstractNode right;
      if(t.peek().is("SELECT")) {
        right = new SubqueryExpression(SqlStatement.parseSelect(t));
      } else {
        ArrayList<AbstractNode> values = new ArrayList<AbstractNode>();
        do {
          values.add(parseOperand(t, report));
        } while(t.accept(","));
        right = new ValueList(values);
      }
      t.expect(")");
      return new FilterCriterion(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, right);
    }
    if(not)
      throw t.error("LIKE or IN after NOT");
    return left;
  }

  static AbstractNode parseOperand(Tokenizer t, ReportBase report) throws ChannelException {
    Tokenizer.Token token = t.peek();
    if(t.accept("(")) {
      AbstractNode inner = t.peek().is("SELECT") ? new SubqueryExpression(SqlStatement.parseSelect(t)) : parseOr(t, report);
      t.expect(")");
      return inner;
    }
    if(t.accept("*"))
      return new StarColumn(null);
    if(t.accept("{")) {
      String kind = t.nextToken().value;
      AbstractNode date = dateLiteral(t, kind);
      t.expect("}");
      return date;
    }
    if(t.accept("-")) {
      if(t.peek().type != Tokenizer.NUMBER)
        throw t.error("a number");
      return new Literal("-" + t.nextToken().value);
    }
    switch(token.type) {
      case Tokenizer.STRING:
        t.nextToken();
        return new Literal("'" + token.value.replace("'", "''") + "'");
      case Tokenizer.NUMBER:
        t.nextToken();
        return new Literal(token.value);
      case Tokenizer.PARAMETER:
        t.nextToken();
        Literal parameter = new Literal(token.value);
        if(report != null)
          report.parameters.add(parameter);
        return parameter;
      case Tokenizer.WORD:
        if(token.is("NULL") || token.is("TRUE") || token.is("FALSE")) {
          t.nextToken();
          return new Literal(token.value.toUpperCase());
        }
        if(KEYWORDS.contains(token.value.toUpperCase()))
          break;
        if(token.is("DATE") || token.is("TIMESTAMP") || token.is("TIME")) {
          t.nextToken();
          if(t.peek().type == Tokenizer.STRING)
            return dateLiteral(t, token.value);
          return columnOrFunction(t, token, report);
        }
        t.nextToken();
        return columnOrFunction(t, token, report);
      case Tokenizer.IDENTIFIER:
        t.nextToken();
        return columnOrFunction(t, token, report);
    }
    throw t.error("an expression");
  }

  private static Literal dateLiteral(Tokenizer t, String kind) throws ChannelException {
    if(t.peek().type != Tokenizer.STRING)
      throw t.error("a quoted date after " + kind);
    String text = t.nextToken().value;
    return new Literal("'" + text + "'", new ExpressionValue(ValueType.DATE, text));
  }

  /** name ( args ), or a column [[a.]b.]name, or t.* ; the first name is already taken. */
  private static AbstractNode columnOrFunction(Tokenizer t, Tokenizer.Token first, ReportBase report) throws ChannelException {
    if(first.type == Tokenizer.WORD && t.accept("(")) {
      ArrayList<AbstractNode> arguments = new ArrayList<AbstractNode>();
      if(t.accept("DISTINCT")) {
        ArrayList<AbstractNode> distinct = new ArrayList<AbstractNode>();
        distinct.add(parseOperand(t, report));
        arguments.add(new AggregateFunction("DISTINCT", distinct));
      } else if(!t.peek().is(")")) {
        do {
          arguments.add(parseOr(t, report));
        } while(t.accept(","));
      }
      t.expect(")");
      return new AggregateFunction(first.value, arguments);
    }
    ArrayList<String> parts = new ArrayList<String>();
    parts.add(first.value);
    while(t.accept(".")) {
      if(t.accept("*"))
        return register(new StarColumn(qualifier(parts, parts.size())), parts.size(), report);
      parts.add(SqlStatement.parseName(t));
    }
    if(parts.size() == 1)
      return new FieldReference(null, first.value);
    int count = parts.size() - 1;
    return register(new FieldReference(qualifier(parts, count), parts.get(count)), count, report);
  }

  /** The table of a qualified column: [catalog.][schema.]table. */
  private static Row qualifier(ArrayList<String> parts, int count) {
    return new Row(count > 2 ? parts.get(count - 3) : null, count > 1 ? parts.get(count - 2) : null, parts.get(count - 1), null);
  }

  /** A column qualified by one name is matched to the statement's table of that alias or name once the statement is parsed. */
  private static Column register(Column column, int count, ReportBase report) {
    if(report != null && count == 1)
      report.references.add(column);
    return column;
  }
}
