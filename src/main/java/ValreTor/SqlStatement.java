package ValreTor;

/**
 * A parsed SQL statement. The grammar (hand-written recursive descent; expressions in ExpressionParser):
 * <pre>
 * SELECT [DISTINCT] item [[AS] alias], ... FROM table [[AS] alias]
 *   { [INNER | LEFT [OUTER] | RIGHT [OUTER] | FULL [OUTER] | CROSS] JOIN table [alias] [ON condition] }
 *   [WHERE condition] [GROUP BY operand, ...] [HAVING condition]
 *   [ORDER BY operand [ASC | DESC] [NULLS FIRST | LAST], ...] [LIMIT n] [OFFSET n]
 * INSERT INTO table (column, ...) VALUES (operand, ...)
 * UPDATE table SET column = operand, ... [WHERE condition]
 * DELETE FROM table [WHERE condition]
 * EXEC | EXECUTE procedure [@name = operand, ...]
 * CREATE TABLE table (name type [(size [, scale])] [NOT NULL | NULL | PRIMARY KEY | DEFAULT operand]..., ...)
 * ALTER TABLE table ADD [COLUMN] definition, ... | DROP [COLUMN] name, ...
 * DROP TABLE table
 * GETDELETED FROM table [WHERE condition]
 * </pre>
 * A statement may end with ';'. Names are plain, [quoted] or "quoted".
 */
public class SqlStatement {
  final String text;
  final ReportBase report;

  SqlStatement(String text, ReportBase report) {
    this.text = text;
    this.report = report;
  }

  public static SqlStatement parse(String text) throws ChannelException {
    return new SqlStatement(text, parseStatement(text));
  }

  /** The statement when it is a SELECT, else null. */
  public SelectStatement getSelect() {
    return report instanceof ReportDefinition ? (ReportDefinition)report : null;
  }

  public ReportBase getReport() {
    return report;
  }

  public String getQueryText() {
    return text;
  }

  /** The WHERE condition. */
  public BaseExpression getCriteria() {
    return report.getFilter();
  }

  public OperationType getOperation() {
    if(report instanceof SortableReport)
      return OperationType.SELECT;
    if(report instanceof InsertStatement)
      return OperationType.INSERT;
    if(report instanceof UpdateStatement)
      return OperationType.UPDATE;
    if(report instanceof DeleteStatement)
      return OperationType.DELETE;
    if(report instanceof ExecStatement)
      return OperationType.CALL_OPERATION;
    return OperationType.UNKNOWN;
  }

  static ReportBase parseStatement(String text) throws ChannelException {
    Tokenizer t = new Tokenizer(text);
    ReportBase statement;
    if(t.peek().is("SELECT")) {
      statement = parseSelect(t);
    } else if(t.accept("INSERT")) {
      t.expect("INTO");
      statement = new InsertStatement(parseTable(t, false));
      t.expect("(");
      do {
        statement.columns.add(new Column(parseName(t)));
      } while(t.accept(","));
      t.expect(")");
      t.expect("VALUES");
      t.expect("(");
      for(int i = 0; i < statement.columns.size(); i++) {
        if(i > 0)
          t.expect(",");
        ((Column)statement.columns.get(i)).value = ExpressionParser.parseOperand(t, statement);
      }
      t.expect(")");
    } else if(t.accept("UPDATE")) {
      statement = new UpdateStatement(parseTable(t, false));
      t.expect("SET");
      do {
        parseAssignment(t, statement);
      } while(t.accept(","));
      parseWhere(t, statement);
    } else if(t.accept("DELETE")) {
      t.expect("FROM");
      statement = new DeleteStatement(parseTable(t, false));
      parseWhere(t, statement);
    } else if(t.accept("EXEC") || t.accept("EXECUTE")) {
      statement = new ExecStatement(parseTable(t, false));
      if(!t.isAtEnd() && !t.peek().is(";")) {
        do {
          parseAssignment(t, statement);
        } while(t.accept(","));
      }
    } else if(t.accept("CREATE")) {
      t.expect("TABLE");
      statement = new CreateTableStatement(parseTable(t, false));
      t.expect("(");
      do {
        statement.columns.add(parseDefinition(t));
      } while(t.accept(","));
      t.expect(")");
    } else if(t.accept("ALTER")) {
      t.expect("TABLE");
      Row table = parseTable(t, false);
      boolean add = t.accept("ADD");
      if(!add && !t.accept("DROP"))
        throw t.error("ADD or DROP");
      statement = new AlterTableStatement(table, add ? AlterTableSchema.ADD : AlterTableSchema.DROP);
      do {
        t.accept("COLUMN");
        CustomFieldSpec column = new CustomFieldSpec();
        if(add)
          column = parseDefinition(t);
        else
          column.name = parseName(t);
        statement.columns.add(column);
      } while(t.accept(","));
    } else if(t.accept("DROP")) {
      t.expect("TABLE");
      statement = new DropStatement(parseTable(t, false));
    } else if(t.accept("GETDELETED")) {
      t.expect("FROM");
      statement = new SimpleReport(parseTable(t, false));
      parseWhere(t, statement);
    } else {
      throw t.error("SELECT, INSERT, UPDATE, DELETE, EXEC, CREATE, ALTER, DROP or GETDELETED");
    }
    t.accept(";");
    if(!t.isAtEnd())
      throw t.error("the end of the statement");
    statement.resolveReferences();
    return statement;
  }

  static ReportDefinition parseSelect(Tokenizer t) throws ChannelException {
    t.expect("SELECT");
    ReportDefinition select = new ReportDefinition(null);
    select.distinct = t.accept("DISTINCT");
    do {
      Tokenizer.Token start = t.peek();
      AbstractNode item = ExpressionParser.parseOperand(t, select);
      if(!(item instanceof Column))
        throw new ChannelException("sql:parse", "Expected a column at " + start.describe() + ".");
      ((Column)item).alias = parseAlias(t);
      select.columns.add(item);
    } while(t.accept(","));
    t.expect("FROM");
    select.root = parseTable(t, true);
    JoinType type;
    Row last = select.root;
    while((type = parseJoinType(t)) != null) {
      Row table = parseTable(t, true);
      last.parent = new ChildRow(table);
      last = table;
      BaseExpression on = null;
      if(type != JoinType.CROSS) {
        t.expect("ON");
        on = ExpressionParser.parseCondition(t, select);
      }
      select.joins.add(new JoinSpec(table, type, on));
    }
    parseWhere(t, select);
    if(t.accept("GROUP")) {
      t.expect("BY");
      do {
        select.groupings.add(ExpressionParser.parseOperand(t, select));
      } while(t.accept(","));
    }
    if(t.accept("HAVING"))
      select.having = ExpressionParser.parseCondition(t, select);
    if(t.accept("ORDER")) {
      t.expect("BY");
      do {
        AbstractNode column = ExpressionParser.parseOperand(t, select);
        // A select item's alias stands for that item.
        for(Object item : select.columns)
          if(column instanceof ColumnReference && ((Column)column).getRow() == null && ((Column)column).getName().equalsIgnoreCase(((Column)item).alias))
            column = (AbstractNode)item;
        SortDirection direction = t.accept("DESC") ? SortDirection.Desc : SortDirection.Asc;
        if(direction == SortDirection.Asc)
          t.accept("ASC");
        Boolean nullsFirst = null;
        if(t.accept("NULLS")) {
          nullsFirst = t.accept("FIRST");
          if(!nullsFirst)
            t.expect("LAST");
        }
        select.orderBy.add(new SortItem(column, direction, nullsFirst));
      } while(t.accept(","));
    }
    if(t.accept("LIMIT"))
      select.rowLimit = parseCount(t);
    if(t.accept("OFFSET"))
      select.rowOffset = parseCount(t);
    select.resolveReferences();
    return select;
  }

  /** A plain, [quoted] or "quoted" name. */
  static String parseName(Tokenizer t) throws ChannelException {
    Tokenizer.Token token = t.peek();
    if(token.type == Tokenizer.IDENTIFIER || (token.type == Tokenizer.WORD && !ExpressionParser.KEYWORDS.contains(token.value.toUpperCase())))
      return t.nextToken().value;
    throw t.error("a name");
  }

  private static String parseAlias(Tokenizer t) throws ChannelException {
    if(t.accept("AS"))
      return parseName(t);
    Tokenizer.Token token = t.peek();
    if(token.type == Tokenizer.IDENTIFIER || (token.type == Tokenizer.WORD && !ExpressionParser.KEYWORDS.contains(token.value.toUpperCase())))
      return t.nextToken().value;
    return null;
  }

  /** [catalog.][schema.]table, with an alias where one may follow. A table may have a keyword's name, such as Order. */
  private static Row parseTable(Tokenizer t, boolean aliased) throws ChannelException {
    String[] parts = {null, null, t.peek().type == Tokenizer.WORD ? t.nextToken().value : parseName(t)};
    while(t.accept(".")) {
      if(parts[0] != null)
        throw t.error("a table name of at most three parts");
      parts[0] = parts[1];
      parts[1] = parts[2];
      parts[2] = parseName(t);
    }
    return new Row(parts[0], parts[1], parts[2], aliased ? parseAlias(t) : null);
  }

  private static JoinType parseJoinType(Tokenizer t) throws ChannelException {
    JoinType type = null;
    if(t.accept("JOIN"))
      return JoinType.INNER;
    if(t.accept("INNER"))
      type = JoinType.INNER;
    else if(t.accept("CROSS"))
      type = JoinType.CROSS;
    else if(t.accept("LEFT"))
      type = JoinType.LEFT;
    else if(t.accept("RIGHT"))
      type = JoinType.RIGHT;
    else if(t.accept("FULL"))
      type = JoinType.FULL;
    else
      return null;
    if(type != JoinType.INNER && type != JoinType.CROSS)
      t.accept("OUTER");
    t.expect("JOIN");
    return type;
  }

  private static void parseWhere(Tokenizer t, ReportBase statement) throws ChannelException {
    if(t.accept("WHERE"))
      statement.filter = ExpressionParser.parseCondition(t, statement);
  }

  /** column = value, or @name = value of EXEC. */
  private static void parseAssignment(Tokenizer t, ReportBase statement) throws ChannelException {
    String name = t.peek().type == Tokenizer.PARAMETER && !t.peek().is("?") ? t.nextToken().value.substring(1) : parseName(t);
    t.expect("=");
    statement.columns.add(new Column(name, ExpressionParser.parseOperand(t, statement)));
  }

  private static CustomFieldSpec parseDefinition(Tokenizer t) throws ChannelException {
    CustomFieldSpec column = new CustomFieldSpec();
    column.name = parseName(t);
    column.type = parseName(t);
    if(t.accept("(")) {
      column.size = String.valueOf(parseCount(t));
      if(t.accept(","))
        column.scale = String.valueOf(parseCount(t));
      t.expect(")");
    }
    while(true) {
      if(t.accept("NOT")) {
        t.expect("NULL");
        column.nillable = false;
      } else if(t.accept("NULL")) {
        column.nillable = true;
      } else if(t.accept("PRIMARY")) {
        t.expect("KEY");
        column.externalId = true;
      } else if(t.accept("DEFAULT")) {
        column.defaultValue = ((Literal)parseLiteral(t)).getValue().getText(null);
      } else {
        return column;
      }
    }
  }

  private static AbstractNode parseLiteral(Tokenizer t) throws ChannelException {
    Tokenizer.Token start = t.peek();
    AbstractNode value = ExpressionParser.parseOperand(t, null);
    if(!(value instanceof Literal))
      throw new ChannelException("sql:parse", "Expected a value at " + start.describe() + ".");
    return value;
  }

  private static int parseCount(Tokenizer t) throws ChannelException {
    Tokenizer.Token token = t.peek();
    if(token.type != Tokenizer.NUMBER || !token.value.matches("\\d+"))
      throw t.error("a whole number");
    t.nextToken();
    return Integer.parseInt(token.value);
  }
}
