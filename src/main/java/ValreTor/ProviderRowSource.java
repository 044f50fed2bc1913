package ValreTor;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rows of a statement on a table or a stored procedure. The provider runs the script for it
 * (SELECT = GET, INSERT = POST, UPDATE = MERGE, DELETE = DELETE, GETDELETED; EXEC P = P.RSB) in
 * the statement's own context (the parsed query as "query", its page provider and state store),
 * and the rows the script pushes are read here one page at a time: when a page is used up and the
 * context holds the next page's start ("rows@next"), the script runs again for that page. Values
 * come typed as the columns say (the table's describe, the script's rsb:info), criteria SOQL can't
 * express, INNER JOINs and DISTINCT are applied here, and no more than maxRows rows are read (0: no limit).
 */
public class ProviderRowSource extends ColumnRowSource implements RowHandler {
  private final ProviderBase provider;
  private final SalesforceConnection connection;
  private final SessionContext session;
  private final int maxRows;
  private final LinkedList<ResultRecord> page = new LinkedList<ResultRecord>();
  /** The names each column's value may come under in a pushed row, in the order tried. */
  private String[][] sources = new String[0][];
  private ResultRecord input = new ResultRecord("_input");
  /** The functions the driver evaluates itself (FunctionRegistry), by result column: null for the others. */
  private FunctionNode[] calls = new FunctionNode[0];
  private FunctionDefinition[] functions = new FunctionDefinition[0];
  private FunctionRegistry registry;
  /** The values of the calls evaluated over the current row: a call is evaluated once a row. */
  private final Map<FunctionNode, Object> called = new IdentityHashMap<FunctionNode, Object>();
  private Row from;
  private ResultRecord row;
  private String name;
  private String method;
  /** The WHERE applied here, when SOQL can't express all of it (its plain columns are from's). */
  private BaseExpression filter;
  /** The LIMIT (-1: none) and the OFFSET rows still to skip, when the driver applies the WHERE. */
  private int limit = -1;
  private int skip;
  /** The Id columns (alias.id) of the tables an INNER JOIN needs in each row. */
  private final List<String> inner = new ArrayList<String>();
  /** The rows a DISTINCT query has given (null: not DISTINCT). */
  private Set<List<Object>> seen;
  private int count;
  private int star = -1;
  /** The WHERE is constant FALSE (or NULL): the statement selects no row. */
  private boolean none;
  /** The statement is a SELECT on a view (a table its script serves, not a SYS_ one). */
  private boolean onView;
  /** A SELECT's rows of a view, as the statement shapes them: null for the others. */
  private ResultReader view;

  public ProviderRowSource(ProviderBase provider, SalesforceConnection connection, int maxRows) {
    this.provider = provider;
    this.connection = connection;
    this.session = new SessionContext(connection);
    this.maxRows = maxRows;
  }

  /** The script and method for the statement, and the columns of its result. */
  @Override
  public void prepare(SoqlQuery query) throws Exception {
    ReportBase report = query.getReport();
    name = report.getTableName();
    method = report instanceof ReportDefinition ? "GET" : report instanceof SimpleReport ? "GETDELETED" : report instanceof InsertStatement ? "POST"
        : report instanceof UpdateStatement ? "MERGE" : report instanceof DeleteStatement ? "DELETE" : report instanceof ExecStatement ? "EXEC"
        : report instanceof CreateTableStatement ? "POST" : report instanceof AlterTableStatement ? "MERGE" : report instanceof DropStatement ? "DELETE" : null;
    if (report instanceof CreateTableStatement || report instanceof AlterTableStatement || report instanceof DropStatement) {
      name = "SYS_TABLES"; // schema changes run through Sys_Tables' script
    }
    if (method == null) {
      throw new JsonException(name, "The statement is not supported.");
    }
    List<FieldInfo> list = new ArrayList<FieldInfo>();
    List<String[]> keys = new ArrayList<String[]>();
    registry = new FunctionRegistry(connection);
    from = report.getRoot();
    List<FunctionDefinition> locals = new ArrayList<FunctionDefinition>();
    onView = report instanceof ReportDefinition && provider.hasScript(name) && connection.getViews(null, null, name).size() > 0;
    if (onView && report.getFilter() != null) {
      // A view's script reads the values its WHERE gives (TableName = 'Account') as inputs.
      List<Column> named = new ArrayList<Column>();
      CriteriaUtil.collectColumns(report.getFilter(), named);
      for (Column column : named) {
        AbstractNode value = CriteriaUtil.findCriterion(report.getFilter(), column.getName(), false);
        if (value instanceof Literal) {
          input.set(column.getName(), ((Literal) value).getValue().getText(null));
        }
      }
    }
    if (report instanceof ReportDefinition && report.getFilter() != null) {
      // A constant side that does not decide its AND/OR drops out (fold); then an AND/OR that its constant
      // sides decide, or a constant WHERE: TRUE drops the WHERE, FALSE or NULL selects no row.
      AbstractNode folded = fold(report.getFilter());
      ResolveContext context = new ResolveContext();
      Expression where = context.toExpression(folded);
      where.resolve(context);
      none = where.getConstantValue() != null && !ConstantValues.TRUE.equals(where.getConstantValue());
      report.setFilter(where.getConstantValue() != null ? null : (BaseExpression) folded);
    }
    if (report instanceof ReportDefinition && !((ReportDefinition) report).getJoins().isEmpty()) {
      // A join's unqualified columns are bound to the one table that has them.
      ColumnResolver resolver = new ColumnResolver((ReportDefinition) report, connection);
      resolver.transform(report);
      if (resolver.getError() != null) {
        throw resolver.getError();
      }
    }
    if (report instanceof ReportDefinition) {
      // SOQL has no *: a * (or t.*) stands for the table's described columns, a script's table's (a view, Sys_Connect) for its script's.
      ColumnList columns = new ColumnList();
      for (Object item : report.getColumns()) {
        Column column = (Column) item;
        Row table = column.getRow() == null ? report.getRoot() : column.getRow();
        if (column instanceof StarColumn && provider.hasScript(table.getName())) {
          for (ResultRecord attr : provider.getScript(table.getName(), false).getColumns()) {
            columns.add(new ColumnReference(column.getRow(), attr.getDisplayName()));
          }
        } else if (column instanceof StarColumn) {
          FieldInfo[] described = describe(table.getName());
          if (described.length == 0) {
            FieldMetadataProvider.loadFieldsForTable(connection, table.getName()); // the service's error for a table it doesn't have
          }
          for (FieldInfo f : described) {
            if (!StringUtil.toBoolean(f.getAttribute("IsPseudoColumn"), false)) {
              columns.add(new ColumnReference(column.getRow(), f.getName()));
            }
          }
        } else {
          columns.add(column);
        }
      }
      report.setColumns(columns);
      for (Object item : columns) {
        Column column = (Column) item;
        Row table = column.getRow() == null ? report.getRoot() : column.getRow();
        locals.add(column instanceof FunctionNode ? registry.getLocalFunction((FunctionNode) column) : null);
        list.add(column(column, table, locals.get(locals.size() - 1)));
        keys.add(column instanceof AggregateFunction ? new String[] { column.getAlias(), FieldMetadataProvider.getFunctionKey((AggregateFunction) column), ((FunctionNode) column).getFunctionName() }
            : column instanceof FunctionNode ? new String[] { column.getAlias(), ((FunctionNode) column).getFunctionName() }
            : new String[] { column.getAlias(), table.getAlias() + "." + column.getName(), table.getName() + "." + column.getName(), column.getName() });
      }
    } else if (report instanceof SimpleReport) {
      list.add(new FieldInfo("Id", Types.VARCHAR, 18));
      list.get(0).setAttribute("IsKey", "true");
      list.add(new FieldInfo("DeletedDate", Types.TIMESTAMP, 16));
      keys.add(new String[] { "Id" });
      keys.add(new String[] { "DeletedDate" });
    } else if (report instanceof ExecStatement) {
      ScriptTemplate script = provider.getScript(name, true);
      if (script == null) {
        throw new JsonException(name, "The stored procedure " + name + " does not exist.");
      }
      for (ResultRecord out : script.getOutputs()) {
        String output = out.get("name");
        if (output.equals("*")) {
          star = list.size();
          continue;
        }
        list.add(new FieldInfo(output, "boolean".equals(out.get("xs:type")) ? Types.BOOLEAN : Types.VARCHAR, 2000));
        keys.add(new String[] { output });
      }
      for (Object item : report.getColumns()) {
        Column column = (Column) item;
        input.set(column.getName(), column.getValueExpression() instanceof Literal ? ((Literal) column.getValueExpression()).getValue().getText(null) : null);
      }
    }
    fields = list.toArray(new FieldInfo[0]);
    sources = keys.toArray(new String[0][]);
    functions = new FunctionDefinition[fields.length];
    calls = new FunctionNode[fields.length];
    for (int i = 0; i < locals.size(); i++) {
      functions[i] = locals.get(i);
      calls[i] = locals.get(i) == null ? null : (FunctionNode) report.getColumns().get(i);
    }
  }

  /**
   * A select item's column: the table's column of that name under the item's alias, else text (COUNT and the date functions an integer,
   * DAY_ONLY a date, SUM and AVG a double).
   * A function the driver evaluates has its own type, else its first column's.
   */
  private FieldInfo column(Column column, Row table, FunctionDefinition local) throws ChannelException {
    String label = column.getAlias();
    List<Column> read = new ArrayList<Column>();
    if (local != null && local.getDataType() != -99) {
      return new FieldInfo(label, local.getDataType(), 255);
    } else if (local != null) {
      FunctionRegistry.collectColumns((FunctionNode) column, read);
      if (read.isEmpty()) {
        return new FieldInfo(label, Types.VARCHAR, 2000);
      }
      table = read.get(0).getRow() == null ? table : read.get(0).getRow();
      column = read.get(0);
    } else if (column instanceof FunctionNode) {
      String function = ((FunctionNode) column).getFunctionName().toUpperCase();
      List<AbstractNode> args = ((FunctionNode) column).getArguments();
      if (function.startsWith("COUNT")) {
        return new FieldInfo(label, Types.INTEGER, 10);
      } else if (function.equals("SUM") || function.equals("AVG")) {
        return new FieldInfo(label, Types.DOUBLE, 20);
      } else if (Arrays.asList(FunctionRegistry.DATE_FUNCTIONS).contains(function)) {
        return new FieldInfo(label, function.equals("DAY_ONLY") ? Types.DATE : Types.INTEGER, 10);
      } else if (args != null && args.size() == 1 && args.get(0) instanceof Column) {
        Column arg = (Column) args.get(0);
        column = arg;
        table = arg.getRow() == null ? table : arg.getRow();
      }
    }
    for (FieldInfo f : describe(table.getName())) {
      if (f.getName().equalsIgnoreCase(column.getName())) {
        FieldInfo field = new FieldInfo(label, f.getDataType(), f.getLength());
        field.setAttribute("IsKey", f.getAttribute("IsKey"));
        field.setAttribute("TableName", table.getName());
        return field;
      }
    }
    return new FieldInfo(label, Types.VARCHAR, 2000);
  }

  /** The described columns of a table, else the connection's (a view's from its script); none when it is not known. */
  private FieldInfo[] describe(String table) {
    try {
      return FieldMetadataProvider.loadFieldsForTable(connection, table);
    } catch (ChannelException e) {
      try {
        return connection.getTableColumns(null, null, table);
      } catch (ChannelException e2) {
        return new FieldInfo[0];
      }
    }
  }

  /**
   * Runs the statement's script for the first page. For a service object (SYS_DATA.RSD's) the
   * builder (lenient) names the criteria SOQL can't express: the service gets the WHERE without
   * them (none when one sits under an OR or a NOT), the columns they name are fetched too, and the
   * whole WHERE is applied here to each row.
   */
  @Override
  public void execute(SoqlQuery query, SoqlQueryBuilder builder) throws Exception {
    if (none) {
      return;
    }
    ReportBase report = query.getReport();
    if (builder != null && report.getFilter() != null && !provider.hasScript(name)) {
      builder.lenient = true;
      builder.getWhere();
      List<Object> unsupported = builder.getUnsupportedCriteria();
      if (!unsupported.isEmpty()) {
        filter = report.getFilter();
        report.setFilter(without(filter, unsupported));
        List<Column> named = new ArrayList<Column>();
        CriteriaUtil.collectColumns(filter, named);
        for (Column column : named) {
          report.getColumns().add(new ColumnReference(column.getRow(), column.getName()));
        }
      }
    }
    // A relationship query keeps a record whose other side is missing: an INNER JOIN drops it here
    // (by both tables' Id columns, the joined table's selected so that it comes under its alias,
    // not an Owner/Who/What relationship's name; the builder may turn the join around).
    boolean aggregate = report instanceof SortableReport && ((SortableReport) report).getGroupings().size() > 0;
    for (Object column : report.getColumns()) {
      aggregate |= column instanceof AggregateFunction && ((AggregateFunction) column).isAggregate();
    }
    if (report instanceof SortableReport && !aggregate && !provider.hasScript(name)) {
      for (JoinSpec join : ((SortableReport) report).getJoins()) {
        if (join.getJoinType() == JoinType.INNER) {
          inner.add(join.getTable().getAlias() + ".id");
          inner.add(from.getAlias() + ".id");
          report.getColumns().add(new ColumnReference(join.getTable(), "Id"));
        }
      }
    }
    // SOQL has no DISTINCT: repeated rows are dropped here.
    seen = report instanceof ReportDefinition && ((ReportDefinition) report).isDistinct() ? new HashSet<List<Object>>() : null;
    // LIMIT and OFFSET count the rows the driver keeps, so they apply here too.
    if ((filter != null || seen != null || !inner.isEmpty()) && report instanceof ReportDefinition) {
      limit = ((ReportDefinition) report).rowLimit;
      skip = Math.max(((ReportDefinition) report).rowOffset, 0);
      ((ReportDefinition) report).rowLimit = -1;
      ((ReportDefinition) report).rowOffset = -1;
    }
    session.setAttribute("query", query);
    run();
    if (star >= 0) {
      expandStar();
    }
    if (onView && ((List<Object>) report.getColumns()).stream()
        .allMatch(column -> !(column instanceof FunctionNode) || column instanceof AggregateFunction && ((AggregateFunction) column).isAggregate())) {
      view = view((ReportDefinition) report);
    }
  }

  /**
   * All the rows of a view's script, each with the values of the inputs the script was given (its WHERE's
   * equalities) where it has none of its own: the statement's WHERE, aggregates, DISTINCT, ORDER BY, OFFSET, LIMIT and
   * select list apply to them as to a sys_* table's (not when it selects another function).
   */
  private ResultReader view(ReportDefinition report) throws Exception {
    FieldInfo[] columns = describe(name);
    List<Properties2> rows = new ArrayList<Properties2>();
    while (!page.isEmpty() || session.getString("rows@next") != null) {
      if (page.isEmpty()) {
        run();
        continue;
      }
      ResultRecord record = page.poll();
      Properties2 row = RowFactory.create();
      for (String given : input.getNames()) {
        row.set(given, input.get(given));
      }
      for (FieldInfo column : columns) {
        if (record.get(column.getName()) != null) {
          row.set(column.getName(), record.get(column.getName()));
        }
      }
      rows.add(row);
    }
    Hashtable<String, ColumnMap> tables = new Hashtable<String, ColumnMap>();
    tables.put(name.toLowerCase(), new ColumnMap(columns));
    report.setDataSource(new db(connection, null, null, null, name, tables));
    return new ListResultReader(rows, report, connection, null);
  }

  /** An output "*" (GetCustomReport's) stands for the names the first page's rows have. */
  private void expandStar() {
    List<FieldInfo> list = new ArrayList<FieldInfo>(Arrays.asList(fields));
    List<String[]> keys = new ArrayList<String[]>(Arrays.asList(sources));
    for (int i = 0; i < page.size(); i++) {
      for (String attr : page.get(i).getNames()) {
        String bare = attr.replaceFirst("^\\w+:", "");
        if (keys.stream().noneMatch(k -> k[0].equalsIgnoreCase(bare))) {
          list.add(star, new FieldInfo(bare, Types.VARCHAR, 2000));
          keys.add(star++, new String[] { bare });
        }
      }
    }
    fields = list.toArray(new FieldInfo[0]);
    sources = keys.toArray(new String[0][]);
    functions = Arrays.copyOf(functions, fields.length);
    calls = Arrays.copyOf(calls, fields.length);
  }

  /**
   * The condition with each constant side of an AND/OR folded: TRUE AND x and FALSE OR x are x, FALSE AND x and
   * TRUE OR x the constant; NULL counts as FALSE, as a WHERE selects only the rows it makes TRUE (NOTs are not entered).
   */
  private static AbstractNode fold(AbstractNode node) {
    if (!(node instanceof LogicalExpression2)) {
      return node;
    }
    LogicalExpression2 l = (LogicalExpression2) node;
    AbstractNode left = fold(l.getLeft()), right = fold(l.getRight());
    boolean and = l.getOperator() == BooleanOperator.And;
    if (left.isConstant()) {
      return left.getType().toBoolean(false) == and ? right : left;
    }
    return right.isConstant() ? (right.getType().toBoolean(false) == and ? left : right) : new LogicalExpression2(left, l.getOperator(), right);
  }

  /** The condition without the criteria left to the driver, where an AND allows it; else null. */
  private static BaseExpression without(AbstractNode node, List<Object> drop) {
    if (drop.contains(node)) {
      return null;
    }
    if (node instanceof LogicalExpression2 && ((LogicalExpression2) node).getOperator() == BooleanOperator.And) {
      BaseExpression left = without(((LogicalExpression2) node).getLeft(), drop);
      BaseExpression right = without(((LogicalExpression2) node).getRight(), drop);
      return left == null || right == null ? (left == null ? right : left) : new LogicalExpression2(left, BooleanOperator.And, right);
    }
    return contains(node, drop) ? null : (BaseExpression) node;
  }

  private static boolean contains(AbstractNode node, List<Object> drop) {
    if (node instanceof LogicalExpression2) {
      return contains(((LogicalExpression2) node).getLeft(), drop) || contains(((LogicalExpression2) node).getRight(), drop);
    }
    return drop.contains(node) || node instanceof NotExpression && contains(((NotExpression) node).getOperand(), drop);
  }

  /** Whether the current row has a record of each table it is INNER JOINed with (its Id). */
  private boolean joined() {
    for (String id : inner) {
      if (row.get(id) == null) {
        return false;
      }
    }
    return true;
  }

  /** Whether a DISTINCT query has given the current row's values before. */
  private boolean repeated() throws Exception {
    if (seen == null) {
      return false;
    }
    List<Object> values = new ArrayList<Object>();
    for (int i = 0; i < fields.length; i++) {
      values.add(getObject(i));
    }
    return !seen.add(values);
  }

  /** Whether the current row meets the WHERE the driver applies (a column's value by its name or from.name, a call's as evaluated here). */
  private boolean matches() throws Exception {
    return filter == null || CriteriaUtil.evaluate(filter, name -> {
      String value = row.get(name);
      return value != null ? value : row.get(from.getAlias() + "." + name) != null ? row.get(from.getAlias() + "." + name) : row.get(from.getName() + "." + name);
    }, this::evaluate).toBoolean(false);
  }

  private void run() throws ChannelException {
    provider.runScript(connection, session, name, "EXEC".equals(method), method, input, this);
  }

  @Override
  public void handleRow(ResultSet results, ResultRow row) throws ChannelException {
    page.add((ResultRecord) row);
  }

  @Override
  public boolean next() throws Exception {
    if ((maxRows > 0 && count >= maxRows) || (limit >= 0 && count >= limit)) {
      return false;
    }
    if (view != null) {
      return view.next() && ++count > 0;
    }
    do {
      while (page.isEmpty() && session.getString("rows@next") != null) {
        run();
      }
      row = page.poll();
      called.clear();
    } while (row != null && (!matches() || !joined() || repeated() || skip > 0 && skip-- > 0));
    if (row != null) {
      count++;
    }
    return row != null;
  }

  /** The value of a column (from 0) in the current row, typed as the column: null when the row has none. */
  @Override
  public Object getObject(int index) throws Exception {
    if (view != null) {
      return view.getValue(index, fields[index].getDataType());
    }
    if (functions[index] != null) {
      Object value = evaluate(calls[index], functions[index]);
      return value instanceof DateFormatter ? new java.sql.Timestamp(((DateFormatter) value).getTime()) : value;
    }
    String text = null;
    for (int i = 0; text == null && i < sources[index].length; i++) {
      text = row.getValues(sources[index][i]).size() > 1 ? String.join(",", row.getValues(sources[index][i])) : row.get(sources[index][i]); // every value of an output (name#1, name#2, ...)
    }
    return typed(text, fields[index].getDataType());
  }

  /** A call over the current row: null when the driver does not evaluate it; a date literal's (YESTERDAY()) range as {start, end}. */
  private Object evaluate(FunctionNode call) throws Exception {
    FunctionDefinition function = registry.getLocalFunction(call);
    if (function == null && registry.hasFunction(name, call) && registry.resolveFunction(call) instanceof DateRangeLiteral) {
      function = registry.resolveFunction(call);
    }
    return function == null ? null : evaluate(call, function);
  }

  /** A call the driver evaluates, over the current row: columns typed as described, literals as their kind. */
  private Object evaluate(FunctionNode call, FunctionDefinition function) throws Exception {
    if (called.containsKey(call)) {
      return called.get(call);
    }
    Object[] values = new Object[call.getArguments().size()];
    for (int i = 0; i < values.length; i++) {
      AbstractNode argument = call.getArguments().get(i);
      if (argument instanceof FunctionNode) {
        values[i] = evaluate((FunctionNode) argument);
      } else if (argument instanceof Column) {
        Column column = (Column) argument;
        Row table = column.getRow() == null ? from : column.getRow();
        String text = row.get(column.getName()) != null ? row.get(column.getName()) : row.get(table.getAlias() + "." + column.getName());
        FieldInfo field = column(column, table, null);
        values[i] = typed(text, field.getDataType());
      } else if (argument instanceof Literal) {
        ExpressionValue value = ((Literal) argument).getValue();
        String text = value.getText(null);
        values[i] = value.getType() == ValueType.NUMBER ? (text.contains(".") ? (Object) Double.valueOf(text) : (Object) Long.valueOf(text))
            : value.getType() == ValueType.BOOLEAN ? (Object) Boolean.valueOf(text) : text;
      }
    }
    called.put(call, function.evaluate(values));
    return called.get(call);
  }

  /** The text of a value as the Java value of the type: null when it is empty and not text. */
  private static Object typed(String text, int type) {
    if (text == null || (text.isEmpty() && type != Types.VARCHAR)) {
      return null;
    }
    switch (type) {
      case Types.BOOLEAN: case Types.BIT: return Boolean.valueOf(text);
      case Types.INTEGER: case Types.SMALLINT: return new BigDecimal(text).intValue();
      case Types.BIGINT: return new BigDecimal(text).longValue();
      case Types.DOUBLE: case Types.FLOAT: case Types.REAL: return Double.valueOf(text);
      case Types.DECIMAL: case Types.NUMERIC: return new BigDecimal(text);
      case Types.DATE: return java.sql.Date.valueOf(text.substring(0, 10));
      case Types.TIMESTAMP: return java.sql.Timestamp.from(java.time.OffsetDateTime.parse(text.replaceAll("([+-]\\d\\d)(\\d\\d)$", "$1:$2")).toInstant());
      default: return text;
    }
  }

  /** Drops the rows not read and ends the statement's paging state (Sys_ResultSet_Close). */
  @Override
  public void close() throws ChannelException {
    page.clear();
    provider.runScript(connection, session, "Sys_ResultSet_Close", false, "GET", new ResultRecord("_input"), this);
  }
}
