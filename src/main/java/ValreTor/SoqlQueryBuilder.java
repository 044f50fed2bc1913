/*
 * Builds the text of a SOQL query, clause by clause, from a parsed report statement, using field
 * metadata fetched through the connection to decide how each column, join and criterion is
 * written. Most public methods first call initialize, which on first use for a sortable report
 * removes join conditions from the filter, resolves the join specs into JoinRelation objects and
 * sets the join, child-join and group-by state that later clauses read. Joins through a child
 * relationship are written as subselects inside the select list, while parent relationships become
 * dotted paths such as Contact.Account.Name. Parts the query cannot express either raise
 * ChannelException or SoapFaultException or, with lenient set, are gathered in unsupportedCriteria
 * for the caller to handle. The select list is cached after its first build.
 */
package ValreTor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**************************************************************************
 * The SoqlQueryBuilder class is responsible for putting together the SOQL
 * fragments represented by the query. This class has methods for expressing
 * the different portions of the query, such as the SELECT, WHERE, GROUP BY,
 * HAVING and ORDER BY clauses
 **************************************************************************/
public class SoqlQueryBuilder extends AbstractQuery {
  /**
   * Read throughout the builder: with it set, failed joins make buildJoinCondition return null,
   * appendFunction clears its buffer instead of throwing, and refused HAVING and WHERE criteria
   * are recorded instead of raising an error.
   */
  public boolean lenient = false; // when true, unsupported criteria are collected instead of throwing

  /**
   * Cache of the select list; once set, buildSelectList returns it unchanged, so column changes
   * made to the statement after the first call are not seen.
   */
  private String selectClause = null;
  /**
   * Holds filter nodes, join specs, subquery expressions and HAVING criteria that could not be
   * written in lenient mode. Entries are only checked for duplicates when an AND join condition is
   * split in buildJoinCondition.
   */
  private ArrayList<Object> unsupportedCriteria = new ArrayList<Object>();
  /**
   * Resolved join relations in the order of the statement's join specs; resolveColumn,
   * resolveAliasName and buildFieldList read it, and resolveTableName uses its first entry.
   */
  private ArrayList<JoinRelation> joins = new ArrayList<JoinRelation>();
  /**
   * The root row and each join's table row, after findRelationship walks into nested rows; built
   * in initialize before extractFilters runs, so it is null until then.
   */
  private ColumnList<Row> parentTables;
  /**
   * Values of criteria removed by extractLocalFilters, keyed by column name as written;
   * resolveRelationshipFields reads a relationship type entry from it.
   */
  private Hashtable<String,String> pendingValues = new Hashtable<String,String>();
  /**
   * Lower-case field names whose criteria are taken out of the filter by extractLocalFilters and
   * whose columns are left out of the select list.
   */
  private Hashtable<String,String> excludedFields = new Hashtable<String,String>();

  /**
   * Set when the sortable report has at least one join; switches column, criterion, group and sort
   * naming to the resolved paths from describeColumn.
   */
  private boolean joinMode = false;
  private boolean groupByMode = false;
  /**
   * Set by addJoins for an INNER join resolved through a child relationship path.
   */
  private boolean innerParentJoin = false;
  /**
   * Set by addJoins for an INNER join resolved through a parent relationship name rather than a
   * child path.
   */
  private boolean innerChildJoin = false;
  /**
   * Number of joins resolved through a child relationship; when above zero, columns and criteria
   * of those tables go into subselects and grouping is refused.
   */
  private int parentToChildCount = 0;
  /**
   * Field metadata supplied through setGroupableFields; while null, appendGroupItem skips its
   * groupable check.
   */
  private FieldInfo[] groupableFields = null;
  /**
   * Maps the lower-case table name of each child-relationship join to its relationship path. The
   * keys decide which columns, criteria and sort items belong to a subselect rather than to the
   * main query.
   */
  private Hashtable<String,String> childAliases = new Hashtable<String,String>();
  private String tableName = "";
  /**
   * The filter after criteria on excluded fields or, in join mode, join conditions were taken out;
   * it is what the WHERE clause and the subselects are built from.
   */
  private BaseExpression whereClause = null;
  /**
   * Guards the one-time setup in initialize for sortable reports; simple reports are re-read on
   * each call instead.
   */
  private boolean initialized = false;
  /**
   * Set when a join only resolved after buildJoinCondition swapped its sides; resolveTableName
   * then reports the first join's left table as the query table.
   */
  private boolean usesAlias = false;

  /**
   * Bounds of a getDeleted range, filled by checkGetDeletedRange from the upper and lower
   * comparisons on the range column.
   */
  private String startDate = null;
  private String endDate = null;
  private Hashtable unusedTable = null;
  private ConnectionInfo context = null;
  private ReportBase statement = null;
  /**
   * The statement as a SortableReport when it is one, else null; buildWhereClause and
   * buildHavingClause write nothing while it is null.
   */
  private SortableReport select = null;
  /**
   * Set when a criterion was refused as not filterable in lenient mode; it is never cleared, so
   * from then on appendCriteria drops every OR group it finishes writing in this builder.
   */
  private boolean filtered;
  /**
   * Maps each comparison operator to its opposite in both directions, so a negated criterion can
   * be written with the opposite operator instead of a NOT.
   */
  private static final Hashtable<String,String> NEGATED_OPERATORS = new Hashtable<String,String>();
  static {
    // Entries pair up as operator then opposite; the array needs an even length, since each step
    // reads pairs[i + 1].
    String[] pairs = {"=", "!=", "<", ">=", ">", "<=", "IN", "NOT IN", "IS", "IS NOT"};
    for(int i = 0; i < pairs.length; i += 2) {
      // Both directions are stored, e.g. '<' maps to '>=' and '>=' maps back to '<', so a double
      // negation restores the original operator.
      NEGATED_OPERATORS.put(pairs[i], pairs[i + 1]);
      NEGATED_OPERATORS.put(pairs[i + 1], pairs[i]);
    }
  }
  /**
   * When set, buildSelectList loads the main table's column map and wraps currency fields in
   * convertCurrency, outside join mode only.
   */
  private boolean withMetadata = false;

  /** Constructor
   * @param context
   * @param statement
   */
  public SoqlQueryBuilder(ConnectionInfo context,ReportBase statement) {
    this.context = context;
    this.statement = statement;

    // Only a sortable report sets select; buildWhereClause and buildHavingClause check it before
    // writing any criteria.
    if(statement instanceof SortableReport) {
      this.select = ((SortableReport)statement);
    }
  }

  /** Creates the where clause
   * @return The where clause
   * @throws ChannelException
   */
  public String buildWhereClause() throws ChannelException {
    initialize();

    StringBuilder sb = new StringBuilder();

    // In join mode whereClause already has the join conditions removed by initialize.
    BaseExpression filter = whereClause;
    // A top-level nested condition whose subquery row is itself a nested query cannot be written;
    // lenient mode records it and then carries on to write the filter below.
    if(filter instanceof NestedCondition) {
      if(((NestedCondition)filter).getSubquery().getRow().isNestedQuery()) {
        if(!lenient) {
          throw new ChannelException("sql:in","The where clause cannot support the 'IN' which has the NestedQuery");
        } else {
          unsupportedCriteria.add(filter);
        }
      }
    }

    // Nothing is written unless the report has a filter at all, but the text comes from
    // whereClause rather than the original filter.
    if(select != null && select.getFilter() != null) {
      // With child joins the criteria are split per table: the main table's part is written first,
      // each other joined table's part is ANDed on, and child tables are skipped because their
      // criteria go into the subselect WHERE built by buildSelectList.
      if(joinMode && parentToChildCount > 0) {
        FilterSplit split = filterCriteriaForTable(tableName, whereClause);
        if(split != null)
          appendCriteria(split.expression, sb, select, false);

        ColumnList<JoinSpec> joins = select.getJoins();
        for(JoinSpec join : joins) {
          String name = join.getTableName();
          // Child tables are matched by lower-case name, the form in which addJoins stores
          // childAliases keys.
          if(childAliases.containsKey(name.toLowerCase()))
            continue;

          split = filterCriteriaForTable(name, whereClause);
          if(split == null)
            continue;

          if(sb.length() > 0) {
            sb.append(" AND ");
          }
          appendCriteria(split.expression, sb, select, false);
        }
      } else
        appendCriteria(filter, sb, select, false);
    }
    return sb.toString();
  }

  /** Creates the Having Clause
   * @return The Having Clause
   * @throws ChannelException
   */
  public String buildHavingClause() throws ChannelException {
    initialize();

    StringBuilder sb = new StringBuilder();

    // With having set, appendCriteria sends each comparison to appendHavingCriterion, which
    // accepts only a one-argument aggregate compared to a value.
    if(select != null && select.getHaving() != null)
      appendCriteria(select.getHaving(), sb, select, false, true);

    return sb.toString();
  }

  /** Creates the select list
   * @return The select list
   * @throws ChannelException
   */
  public String buildSelectList() throws ChannelException {
    initialize();

    // select clause computed in a previous execution
    if(selectClause != null)
      return selectClause;

    // A StringBuffer because appendAggregate writes into one.
    StringBuffer sb = new StringBuffer();
    ColumnList columns = statement.getColumns();
    ColumnList groupings = ((SortableReport)statement).getGroupings();
    ArrayList<Column> cols = new ArrayList<Column>();
    // Whether each table's Id is added; any grouping, a supported aggregate or a star column turns
    // it off.
    boolean includeId = true;

    if(columns != null) {
      includeId = (groupings.size() == 0);
      Hashtable<String,String> tables = new Hashtable<String,String>();
      for(Column c : (ColumnList<Column>)columns) {
        cols.add(c);
        String table = c.getTableName();
        if(table != null) {
          tables.put(table, table);
        }

        // An aggregate whose upper-cased name is in SUPPORTED_FUNCTIONS turns the Id columns off;
        // an aggregate with any other name leaves them on.
        if(c instanceof AggregateFunction) {
          String name = ((AggregateFunction)c).getName().toUpperCase();
          String[] functions = FunctionRegistry.SUPPORTED_FUNCTIONS;
          for(String func : functions) {
            if(func.equals(name)) {
              includeId = false;
              break;
            }
          }
        } else if (c instanceof StarColumn) {
          includeId = false;
        }
      }

      // Ids are added only when there is more than one table row, one per row, so a single join
      // adds two Id references; they then pass through the same deduplication and path resolution
      // as the user's columns.
      if(includeId && (parentTables.size() > 1)) {
        for(Row row : parentTables) {
          FieldReference id = new FieldReference(row, "Id");
          cols.add(id);
        }
      }
    }

    if(statement instanceof SortableReport && cols.size() > 0) {
      ArrayList<String> finishedCols = new ArrayList<String>();
      ArrayList<String> childIdCols = new ArrayList<String>();
      int i = 1;
      ColumnMap cm = null;
      if(this.withMetadata) cm = FieldMetadataProvider.getColumnMap(context,tableName);

      // A function the driver evaluates itself selects the columns it reads instead (one that reads none, GETDATE(), the Id: a value a row).
      FunctionRegistry registry = new FunctionRegistry((ConnectionContext)context);
      // The call is removed at index j and the columns it reads are inserted there; j then skips
      // past them, e.g. a call reading two columns at j=3 leaves them at 3 and 4 and the loop goes
      // on at 5.
      for(int j = 0; j < cols.size(); j++) {
        if(cols.get(j) instanceof FunctionNode && registry.getLocalFunction((FunctionNode)cols.get(j)) != null) {
          ArrayList<Column> read = new ArrayList<Column>();
          FunctionRegistry.collectColumns((FunctionNode)cols.remove(j), read);
          if(read.isEmpty())
            read.add(new FieldReference(statement.getRoot(), "Id"));
          cols.addAll(j, read);
          j += read.size() - 1;
        }
      }

      // Hidden columns are never selected.
      for(Column c : cols) {
        if(c instanceof HiddenColumn)
          continue;
        // Aggregates are deduplicated by getFunctionKey, so the same aggregate twice is written
        // once; appendAggregate writes its own leading comma.
        if(c instanceof AggregateFunction) {
          AggregateFunction af = (AggregateFunction)c;
          String key = FieldMetadataProvider.getFunctionKey(af);
          if(finishedCols.contains(key))
            continue;
          appendAggregate(statement,af,sb, false);
          finishedCols.add(key);
          continue;
        }
        ColumnReference col = new ColumnReference();
        col.expression = c.getName();

        // Currency conversion applies only outside join mode and only when metadata was loaded and
        // marks the field as a currency.
        if(cm != null && !joinMode) {
          FieldInfo fieldObj = cm.findField(c.getName());
          if(fieldObj != null) {
            boolean isCurrency = StringUtil.toBoolean(fieldObj.getAttribute("other:iscurrency"), false);
            if(isCurrency)
              col.expression = "convertCurrency(" + col.expression + ")";
          }
        }

        // In join mode the expression becomes the resolved path from describeColumn, e.g.
        // Contact.Account.Name for a column on a parent relationship.
        if(joinMode) col = describeColumn(c);
        String lc = col.expression.toLowerCase();

        // Deduplication is case-insensitive on the final expression, so a column given twice, or
        // an Id also added above, is written once; excluded fields are never selected.
        if(finishedCols.contains(lc) || excludedFields.containsKey(lc))
          continue;

        finishedCols.add(lc);

        // A column whose first path segment is a child-relationship table is held back for that
        // table's subselect instead of the main list.
        if(joinMode && (parentToChildCount > 0) && childAliases.containsKey(getParentTableKey(col.expression))) {
          childIdCols.add(col.expression);
          continue;
        }

        if(sb.length() > 0)
          sb.append(",");

        // Inside a nested query of a non-tabular report, the column is written under the matching
        // outer report column's name found by findColumnAlias.
        if(statement.getRoot() != null && statement.getRoot().isNestedQuery() && !statement.isTabular())
          col.selectAlias = findColumnAlias(c);
        sb.append(!StringUtil.isEmpty(col.selectAlias) ? col.selectAlias : col.expression);

        // Grouped join columns get a table_column alias; groupAliasFor turns one over 25
        // characters into GroupFieldN and i only advances then, so the first long alias is
        // GroupField1, short ones keep their names and the next long one is GroupField2.
        // buildFieldLookups numbers them the same way, so both must keep the same order and rule.
        if(((SortableReport)statement).getGroupings() != null && ((SortableReport)statement).getGroupings().size() > 0 && !StringUtil.isEmpty(c.getTableName()) && joinMode) {
          String alias = c.getTableName() + "_" + c.getName();
          alias = groupAliasFor(alias, i);

          if(StringUtil.matches(alias, "GroupField" + i))
            i++;
          sb.append(" " + alias);
        }

      }

      Column c = findJoinColumn();
      if(c != null && includeId && statement != null && ((SortableReport)statement).getJoins() != null && ((SortableReport)statement).getJoins().size() > 0) {

        ColumnReference col = describeColumn(c);
        String lc = col.expression.toLowerCase();
        // The join column of a single join is added only when, as for the Id columns, there is no
        // grouping or aggregate, it is not already selected and its join is INNER. Its table name
        // and alias must both match a side of the ON condition.
        if(!finishedCols.contains(lc)) {

          // A join column on a child table goes to that table's subselect like any other child
          // column.
          if((parentToChildCount > 0) && childAliases.containsKey(getParentTableKey(col.expression))) {
            childIdCols.add(col.expression);
          } else {

            ColumnList<JoinSpec> joinSpec = ((SortableReport)statement).getJoins();
            for(JoinSpec spec : joinSpec) {

              // Each join's criteria must be a single FilterCriterion at this point; the cast
              // fails for any other node.
              FilterCriterion filter = (FilterCriterion)spec.getCriteria();
              String leftExp = filter.getLeftName();
              String rightExp = filter.getRightName();

              //Determine which expression is the one that refers to the current field
              String[] match = StringUtil.split(leftExp.toLowerCase(), false, ".");
              // Only the text before the first dot is kept, so Account.Id compares as account
              // against the column's table alias and table name.
              String left = match[0];
              match = StringUtil.split(rightExp.toLowerCase(), false, ".");
              String right = match[0];

              //check the expression, find the table
              if(!((left.equals(col.tableAlias.toLowerCase()) || right.equals(col.tableAlias.toLowerCase())) && (left.equals(col.tableName.toLowerCase()) || right.equals(col.tableName.toLowerCase()))))
                continue;

              // The search stops at the first matching INNER join; a matching join of another type
              // adds nothing and the search goes on.
              if(spec.getJoinType() == JoinType.INNER) {
                sb.append(",").append(col.expression);
                break;
              }
            }
          }
        }
      }

      // Reached when every collected column was hidden, deduplicated, excluded or moved to a child
      // subselect, leaving the main list empty.
      if(sb.length() == 0) {
        throw new ChannelException("InvalidJoin","You must select at least one column from each of the join tables. No column from " + tableName + " was selected.");
      }

      //Build the subselects
      if(parentToChildCount > 0) {
        // One subselect is written per child table that has held-back columns; Hashtable
        // enumeration order decides where each appears in the list.
        Enumeration<String> keys = childAliases.keys();
        while(keys.hasMoreElements()) {
          String key = keys.nextElement();
          if(hasChildColumn(childIdCols, key)) {
            if(sb.length() > 0)
              sb.append(",");
            sb.append(" ( SELECT ");
            int cnt = 0;
            for(String col : childIdCols) {
              // A column belongs to this subselect when its lower-case expression starts with the
              // table key, the same test hasChildColumn uses.
              if(col.toLowerCase().startsWith(key)) {
                if(cnt++ != 0)
                  sb.append(", ");
                sb.append(col);
              }
            }
            // The subselect reads from the query table, or the reoriented first join's left table,
            // followed by the relationship path, e.g. FROM Account.Contacts.
            sb.append(" FROM " + resolveTableName(tableName) + "." + childAliases.get(key));

            // The child table's own criteria become the subselect WHERE; the local StringBuilder
            // named whereClause shadows the field within this block.
            FilterSplit split = filterCriteriaForTable(key, whereClause);
            StringBuilder whereClause = new StringBuilder();
            if(split != null)
              appendCriteria(split.expression, whereClause, (SortableReport)statement, false, false);
            String criteria = whereClause.toString();

            // appendCriteria wraps what it writes in parentheses, so the outer pair is stripped,
            // e.g. (Name = 'x') becomes Name = 'x'; text of two characters or fewer is treated as
            // nothing written.
            if(criteria.length() > 2) {
              criteria = criteria.substring(1, criteria.length() - 1);
              sb.append(" WHERE " + criteria);
            }

            // Only sort items resolving to this child table are kept, since appendOrderItem
            // compares the resolved table alias with the key.
            String orderBy = buildOrderBy(key);

            if(!orderBy.equals("")) {
              sb.append(" ORDER BY " + orderBy);
            }

            sb.append(" ) ");
          }
        }
      }



      // The check runs after the subselects are built, so the error replaces the whole select list
      // rather than part of it.
      if(joinMode && groupings != null && groupings.size() > 0 && parentToChildCount > 0) {
        throw new ChannelException("InvalidQuery","GROUP BY clause cannot be used with parent-to-child relationship (join) queries. Switch the order of tables in your query to use the child-to-parent relationship.");
      }


    }

    // default to all columns
    if(sb.length() == 0)
      sb.append("*");
    selectClause = sb.toString();

    return selectClause;
  }

  /**
   * Returns the name of the first outer report column whose alias or name matches this column's
   * name; with no match at all it throws.
   */
  private String findColumnAlias(Column column) throws ChannelException {
    ColumnList<Column> columns = (ColumnList<Column>)((SortableReport)statement.getRoot().getReport()).getColumns();
    for(Column col : columns) {
      String match = column.getName();
      if(StringUtil.matches(match, col.getAlias()) || StringUtil.matches(match, col.getName()))
        return col.getName();
    }
    throw new ChannelException("", "Column alias could not be resolved.");
  }

  /** Constructor for Order by clause
   * @return The Order by clause
   * @throws ChannelException
   */
  public String getOrderByClause() throws ChannelException {
    initialize();
    // The main ORDER BY is built for the query table, or the first join's left table after a
    // reorientation, so in join mode sort columns of other tables are left out here.
    return buildOrderBy(resolveTableName(tableName));
  }

  /** Computes the start date for a getDeleted call
   * @return The start date
   * @throws ChannelException
   */
  public String getStartDate() throws ChannelException {
    // The range is parsed only for simple reports and only while this bound is missing; one parse
    // fills both bounds, so a query giving both is read once unless a bound came out empty.
    if(statement instanceof SimpleReport && (startDate == null || startDate.equals(""))) {
      initialize();
      // relatedFields lists the columns allowed as the range column; a comparison on any other
      // column makes checkGetDeletedRange throw.
      String[] relatedFields = FieldMetadataProvider.getRelatedFields(context, statement.getRoot(), context.getApiVersion());
      checkGetDeletedRange(whereClause, relatedFields);
    }
    return startDate;
  }

  /** Computes the end date for a getDeleted call
   * @return The end date
   * @throws ChannelException
   */
  public String getEndDate() throws ChannelException {
    if(statement instanceof SimpleReport && (endDate == null || endDate.equals(""))) {
      initialize();
      String[] relatedFields = FieldMetadataProvider.getRelatedFields(context, statement.getRoot(), context.getApiVersion());
      checkGetDeletedRange(whereClause, relatedFields);
    }
    return endDate;
  }

  /** Creates the Group By Clause
   * @return The Group By clause
   * @throws ChannelException
   */
  public String buildGroupBy() throws ChannelException {
    initialize();
    StringBuilder sb = new StringBuilder();

    // Each grouping is written in order through appendGroupItem; in lenient mode a non-groupable
    // field or an unsupported function is skipped without text.
    ColumnList groups = ((SortableReport)statement).getGroupings();

    if(groups != null) {
      for(int i = 0; i < groups.size(); i++) {
        appendGroupItem(sb, (AbstractNode)groups.get(i));
      }
    }

    return sb.toString();
  }

  /** Finds out if the Query object to be executed is for a search .
  *
  * This method returns true if the query type is for a search .
  * @return boolean True if the given query should be executed as a search, false otherwise
  * @throws ChannelException
  */
  public boolean isSearchQuery() throws ChannelException {
    initialize();
    if(statement instanceof SearchReport)
      return true;
    else
      return false;
  }

  /**
   * Returns the column on the other side of the single join condition,
   * relative to the selected table.
   */
  public Column findJoinColumn() throws ChannelException {
    Column joinExp = null;

    if(statement instanceof SortableReport) {
      ColumnList<JoinSpec> joins = ((SortableReport)statement).getJoins();

      // Only a statement with exactly one join has a join column; any other count returns null.
      if((statement instanceof SortableReport) && (joins != null) && (joins.size() == 1)) {
        JoinSpec join = joins.get(0);

        if(join.getCriteria() == null) {
          extractFilters(statement.getFilter(), joins);
        }
        FilterCriterion filter = null;
        if((join.getCriteria() != null) && (join.getCriteria() instanceof FilterCriterion)) {
          filter = (FilterCriterion)(join.getCriteria());
          Column left = (Column)filter.getLeft();
          Column right = (Column)filter.getRight();

          String selectTable = statement.getName();
          // A left key starting with the selected table's name, compared case-insensitively, means
          // the left side is the selected table's own column and the right side is returned; any
          // other left key returns the left column.
          if(left.getKey().toLowerCase().startsWith(selectTable.toLowerCase())) {
            joinExp = right;
          } else {
            joinExp = left;
          }
        }
      }
    }
    return joinExp;
  }

  /**
   * Returns the tables of the join relations as a comma separated list of
   * name=alias entries, plus the child relationship paths.
   */
  public String buildFieldList() throws ChannelException {
    initialize();
    ArrayList<String> finishedCols = new ArrayList<String>();
    Hashtable<String,String> fieldTable = new Hashtable<String,String>();

    // Each relation adds its left table as name=alias; its right side is named by the relationship
    // name for a parent relationship or by the table name for a child one, and a relation without
    // a relationship name adds no right entry.
    for(JoinRelation rel : joins) {
      String rightTable = rel.rightRow.getName();
      String leftTable = rel.leftRow.getName();
      if(!rel.useChildRelationship)
        rightTable = rel.relationshipName;

      if(!fieldTable.containsKey(leftTable)) {
        String relField = leftTable + "=" + rel.leftRow.getAlias();
        fieldTable.put(leftTable, relField);
        finishedCols.add(leftTable);
      }

      if((rightTable != null) && !fieldTable.containsKey(rightTable)) {
        String relField = rightTable + "=" + rel.rightRow.getAlias();
        fieldTable.put(rightTable, relField);
        finishedCols.add(rightTable);
      }

      // A child relationship also adds its relationship path as its own entry.
      if(rel.useChildRelationship) {
        String pathName = rel.pathName;
        if(!fieldTable.containsKey(pathName)) {
          fieldTable.put(pathName, pathName);
          finishedCols.add(pathName);
        }
      }
    }

    // Entries come out in first-seen order, kept by finishedCols since the Hashtable has no order;
    // e.g. one parent join from Contact c through relationship Account to alias a gives
    // Contact=c,Account=a.
    StringBuilder sb = new StringBuilder();
    for(String field : finishedCols) {
      if(sb.length() > 0)
        sb.append(",");
      String key = fieldTable.get(field);
      sb.append(key);
    }
    return sb.toString();
  }

  /**
   * Returns whether or not the query contains any inner parent joins
   * @return boolean
   * @throws ChannelException
   */
  public boolean isInnerParentJoin() throws ChannelException {
    initialize();
    return innerParentJoin;
  }

  /**
   * Returns whether or not the query contains any inner child joins
   * @return boolean
   * @throws ChannelException
   */
  public boolean isInnerChildJoin() throws ChannelException {
    initialize();
    return innerChildJoin;
  }

  /**
   * Returns the field lookups used to map the returned field values back to
   * the selected columns, as lower case name=value; entries.
   */
  public String buildFieldLookups() throws ChannelException {
    initialize();
    // Numbers long group aliases in step with buildSelectList, starting at 1.
    int groupNum = 1;
    ArrayList<String> finishedCols = new ArrayList<String>();

    ColumnList colList = statement.getColumns();
    if(colList == null) colList = new ColumnList();

    StringBuilder lookups = new StringBuilder();
    for(Column c : (ColumnList<Column>)colList) {
      if(c instanceof HiddenColumn)
        continue;

      if(c instanceof AggregateFunction && c.hasAlias()) {
        AggregateFunction af = (AggregateFunction)c;
        String funcName = FieldMetadataProvider.getFunctionKey(af);
        lookups.append(funcName + "=" + c.getAlias() + ";");
      }
      // Aggregates with an alias add "key=alias;" entries before deduplication, so repeated aggregates repeat
      // their entry. One without keeps its key (COUNT_Id), as two of one function would share their alias (COUNT).
      if(finishedCols.contains(c.getKey()))
        continue;

      // In join mode an entry is written only for paths through owner, who or what: the name is
      // cut from the first such segment on and mapped to alias.column, e.g. contact.owner.name on
      // alias c gives owner.name=c.name after the final lower-casing.
      if(joinMode && !StringUtil.isEmpty(c.getTableName())) {
        String fieldName = describeColumn(c).expression.toLowerCase();
        if(fieldName.contains("owner.")) {
          fieldName = fieldName.substring(fieldName.indexOf("owner"));
          lookups.append(fieldName + "=" + c.getRow().getAlias() + "." + c.getName() + ";");
        } else if(fieldName.contains("who.")) {
          fieldName = fieldName.substring(fieldName.indexOf("who"));
          lookups.append(fieldName + "=" + c.getRow().getAlias() + "." + c.getName() + ";");
        } else if(fieldName.contains("what.")) {
          fieldName = fieldName.substring(fieldName.indexOf("what"));
          lookups.append(fieldName + "=" + c.getRow().getAlias() + "." + c.getName() + ";");
        }
        // The key is marked so that a later column with the same key is skipped by the check
        // above.
        finishedCols.add(c.getKey());
      }

      // Group aliases follow the same rule and numbering as buildSelectList, so each GroupFieldN
      // here matches the alias written in the select list.
      if((this.groupByMode) && (joinMode)) {
        ColumnList groupings = ((SortableReport)statement).getGroupings();
        if(groupings != null && groupings.size() > 0 && !(StringUtil.isEmpty(c.getTableName()))) {
          String name = c.getTableName() + "_" + c.getName();
          name = groupAliasFor(name, groupNum);

          lookups.append(name + "=" + c.getRow().getAlias() + "." + c.getName() + ";");
          if(StringUtil.matches(name, "GroupField" + groupNum)) groupNum++;
          finishedCols.add(c.getKey());
        }
      }
    }

    String ret = lookups.toString();
    // The whole string is lower-cased, aliases and values included.
    return ret.toLowerCase();
  }

  public Hashtable<String,String> getRelationshipXml() {
    Hashtable<String,String> ret = new Hashtable<String,String>();
    for(int i = 0; i < statement.getColumns().size();i++) {
      String col = ((Column)statement.getColumns().get(i)).getName().toLowerCase();
      // Picks columns named like rel__r.field whose first dot directly follows the __r and is
      // followed by more text, e.g. owner__r.name gives tag owner__r and element name.
      if(col.indexOf("__r.") > 0 && col.indexOf("__r.") + 3 == col.indexOf(".") && col.length() > col.indexOf(".") + 1) {
        String tag = col.substring(0,col.indexOf('.'));
        String xml = col.substring(tag.length()+1);
        String value = "";
        // A value that cannot be formatted leaves value empty, and an empty value adds no entry.
        try {
          value = ((Column)statement.getColumns().get(i)).getValueExpression().getType().format("");
        } catch(Exception e) {}
        // The entry is the element wrapping the value, both XML-escaped, keyed by the tag; a later
        // column with the same tag replaces an earlier one.
        if(!value.equals("")) ret.put(tag,StringUtil.format("<{0}>{1}</{0}>",new String[] {StringUtil.escapeXml(xml),StringUtil.escapeXml(value)}));
      }
    }
    return ret;
  }

  public ColumnList<CustomFieldSpec> getCreateTableColumns() throws ChannelException {
    if(statement instanceof CreateTableStatement) {
      try {
        // Any failure reading the columns is rethrown as a SoapFaultException with the described
        // cause; other statement types get an empty list.
        return ((CreateTableStatement)statement).getColumns();
      } catch(Exception e) {
        throw new SoapFaultException("Create table exception: " + StringUtil.describeException(e));
      }
    } else return new ColumnList<CustomFieldSpec>();
  }

  public ColumnList<CustomFieldSpec> getAlterTableColumns() throws ChannelException {
    if(statement instanceof AlterTableStatement) {
      try {
        // Any failure reading the schema definition is rethrown as a SoapFaultException; other
        // statement types get an empty list.
        return ((AlterTableStatement)statement).getSchemaDefinition().getColumns();
      } catch(Exception e) {
        throw new SoapFaultException("Alter table exception: " + StringUtil.describeException(e));
      }
    } else return new ColumnList<CustomFieldSpec>();
  }

  public AlterTableSchema getAlterTableSchema() throws SoapFaultException {
    if(statement instanceof AlterTableStatement) {
      // Unlike the two column readers above, any statement type other than ALTER TABLE is an error
      // here.
      return ((AlterTableStatement)statement).getSchemaDefinition().getSchema();
    } else throw new SoapFaultException("Invalid statement type");
  }

  /**
   * Returns the left table of the first join when a join was reoriented,
   * otherwise the given name.
   * @param tableName
   * @return
   */
  public String resolveTableName(String tableName) {
    if(usesAlias) {
      // usesAlias is only set on a join that addJoins then stores, so the list has an entry once
      // initialize has run.
      JoinRelation join = joins.get(0);
      tableName = join.leftRow.getName();
    }
    return tableName;
  }

  private String[] splitAttribute(FieldInfo fi, String attrib) throws ChannelException {
    String[] a = new String[] {};
    // Returns the attribute split by StringUtil.toArray, or an empty array when the field has no
    // such attribute.
    if(SalesforceOperation.lookupValue(fi,attrib) != null)
      a = StringUtil.toArray(SalesforceOperation.lookupValue(fi,attrib), false);
    return a;
  }

  /**
   * Walks the nested rows, and the parent rows when an alias is given, looking
   * for the row whose alias matches.
   *
   * @param topmost the Row to begin searching at
   * @param alias the alias to match
   * @return the matching row, otherwise the last row visited
   */
  public static Row findRelationship(Row topmost, String alias) {
    if(!StringUtil.isEmpty(alias) && StringUtil.matches(topmost.getAlias(), alias))
      return topmost;

    // Nested rows are followed before parents are tried, so with a null alias the walk ends at the
    // innermost nested row, which is how callers reach a table's actual row.
    if(topmost.hasNestedRow())
      return findRelationship(topmost.getNestedRow(), alias);

    // Parents are climbed only when an alias is sought; with none, the current row is the answer.
    if((topmost.getParent() != null) && !StringUtil.isEmpty(alias)) {
      ChildRow cr = topmost.getParent();
      return findRelationship(cr.getRow(), alias);
    }
    return topmost;
  }

  /**
   * Returns the portions of the query that cannot be represented in SOQL and
   * were collected while building it.
   */
  public ArrayList<Object> getUnsupportedCriteria() {
    return unsupportedCriteria;
  }

  /** Constructs the join relation for a join expression
   * @param left Table to be joined with
   * @param right Table to be joined
   * @param expression The join expression
   * @param joinType The join type.Full, inner, outer etc
   * @param selectJoins The join relations built so far
   * @return The join relation that is built
   * @throws ChannelException
   */
  private JoinRelation buildJoin(Row left, Row right, FilterCriterion expression, JoinType joinType, ArrayList<JoinRelation> selectJoins) throws ChannelException {
    JoinRelation join = new JoinRelation();

    // Joins to a nested query are refused on either side before any metadata is fetched.
    if(left.isNestedQuery())
      throw new SoapFaultException("Unsupported join to a nested query " + left.getName() + ".");
    if(right.isNestedQuery())
      throw new SoapFaultException("Unsupported join to a nested query " + right.getName() + ".");

    String leftTable = left.getName();
    String rightTable = right.getName();

    join.resolved = false;
    join.joinType = joinType;
    join.leftRow = left;
    join.rightRow = right;

    Vector<String> tableNames = new Vector<String>();
    tableNames.add(leftTable);

    tableNames.add(rightTable);

    // Field metadata for both tables, keyed by lower-case table name, as getFieldsByTable stores
    // it.
    Hashtable<String,FieldInfo[]> fieldTable = getFieldsByTable(null, null, tableNames);

    Column leftSide = null, rightSide = null;
    if(expression != null) {
      leftSide = (Column)expression.getLeft();
      rightSide = (Column)expression.getRight();

      // The condition's sides are oriented so leftSide is on the left table, whether the condition
      // was written left = right or right = left.
      if(leftTable.equals(leftSide.getTableName())) {
        leftSide = (Column)expression.getLeft();
        rightSide = (Column)expression.getRight();
      } else if(leftTable.equals(rightSide.getTableName())) {
        leftSide = (Column)expression.getRight();
        rightSide = (Column)expression.getLeft();
      } else {
        // Neither side is on the left table, so the left table is reached through another joined
        // table: the side that is not on the right table becomes the new left row, and its fields
        // are searched for a relationship to the right table.
        Row rightNest = null;
        if(StringUtil.matches(right.getName(), leftSide.getTableName())) {
          rightNest = rightSide.getRow();

          leftSide = rightSide;
          rightSide = (Column)expression.getLeft();
          join.leftRow = leftSide.getRow();
        } else {
          rightNest = leftSide.getRow();
          join.leftRow = leftSide.getRow();
        }

        FieldInfo[] fields = null;

        // Fields for that intermediate table are fetched when the first lookup did not include it.
        if(fieldTable.containsKey(rightNest.getName().toLowerCase())) {
          fields = fieldTable.get(rightNest.getName().toLowerCase());
        } else {
          if(!tableNames.contains(rightNest.getName())) {
            tableNames.add(rightNest.getName());
            fieldTable = getFieldsByTable(null, null, tableNames);
          }
          fields = fieldTable.get(rightNest.getName().toLowerCase());
        }

        // An earlier relation whose left row (first pass) or right row (second pass) is the
        // intermediate table lets this join be chained under it through parentJoin; the first
        // earlier relation that matches wins.
        boolean reversed = false;
        for(JoinRelation rel : selectJoins) {
          reversed = matchRelationship(fields, rightNest, rel, join, right, true);
          if(!reversed) {
            reversed = matchRelationship(fields, rightNest, rel, join, right, false);
          }
          if(reversed)
            break;
        }

        // After chaining, metadata for the new left and right rows is fetched if still missing.
        if(reversed) {
          left = join.leftRow;
          right = join.rightRow;

          boolean flag = false;
          if(!fieldTable.containsKey(join.leftRow.getName().toLowerCase())) {
            flag = true;
            tableNames.add(join.leftRow.getName());
          }
          if(!fieldTable.containsKey(join.rightRow.getName().toLowerCase())) {
            flag = true;
            tableNames.add(join.rightRow.getName());
          }

          if(flag)
            fieldTable = getFieldsByTable(null, null, tableNames);
        }
      }
    }

    // where is true when the right table is used by a sort item or the WHERE filter; it stops
    // resolveRelationshipFields from choosing a child relationship path.
    boolean where = isChildRelationship(join.rightRow.getName());
    if(!where) {
      where = containsColumn(join.rightRow.getName(), statement.getFilter());
    }
    // A condition with a missing side is returned unresolved, which makes buildJoinCondition try
    // the reversed join or fail.
    if(expression != null && ((rightSide == null) || (leftSide == null))) return join;
    resolveRelationshipFields(join, fieldTable, leftSide, rightSide, left, right, where);
    return join;
  }

  private boolean matchRelationship(FieldInfo[] rightFields, Row rightNest, JoinRelation oldRel, JoinRelation newRel, Row rightTab, boolean flag) {
    boolean found = false;
    // flag chooses which row of the earlier relation must be the intermediate table: its left row
    // when true, its right row when false.
    if(!StringUtil.matches(flag ? oldRel.leftRow.getName() : oldRel.rightRow.getName(), rightNest.getName())) {
      return found;
    }

    // The first field whose relationshipName equals the right table's name marks newRel resolved,
    // makes the intermediate table its left row and chains it to oldRel.
    for(FieldInfo fi : rightFields) {
      if(!StringUtil.isEmpty(fi.getAttribute("relationshipName"))) {
        if(StringUtil.matches(rightTab.getName(), fi.getAttribute("relationshipName"))) {
          newRel.resolved = true;
          newRel.leftRow = rightNest;
          newRel.rightRow = rightTab;
          newRel.parentJoin = oldRel;
          return true;
        }
      }
    }
    return found;
  }

  private void resolveRelationshipFields(JoinRelation join, Hashtable<String,FieldInfo[]> fieldTable, Column leftSide, Column rightSide, Row left, Row right, boolean where) throws ChannelException {
    // Tables come from the condition's columns when present, else from the rows, all lower-cased
    // to match fieldTable keys.
    String leftTable = leftSide != null ? leftSide.getRow().getName().toLowerCase() : left.getName().toLowerCase();
    String rightTable = rightSide != null ? rightSide.getRow().getName().toLowerCase() : right.getName().toLowerCase();
    // Metadata is refetched for all three tables when any of them is missing from the table passed
    // in.
    if(!fieldTable.containsKey(left.getName().toLowerCase()) || !fieldTable.containsKey(rightTable) || !fieldTable.containsKey(leftTable)) {
      Vector<String> tableNames = new Vector<String>();
      tableNames.add(left.getName().toLowerCase());
      tableNames.add(rightTable);
      if(!tableNames.contains(leftTable))
        tableNames.add(leftTable);
      fieldTable = getFieldsByTable(null, null, tableNames);
    }
    FieldInfo[] leftFields = fieldTable.get(left.getName().toLowerCase());
    FieldInfo[] rightFields = fieldTable.get(rightTable);

    // Each table needs at least one field, since the child table, related field and path lists are
    // read from its first entry.
    String[] lChildTables = splitAttribute(leftFields[0], "childtables");
    String[] rChildTables = splitAttribute(rightFields[0], "childtables");
    String[] lChildRelation = splitAttribute(leftFields[0], "childtableRelatedFields");
    String[] rChildRelation = splitAttribute(rightFields[0], "childtableRelatedFields");
    String[] lChildPaths = splitAttribute(leftFields[0], "RelationshipNames");
    String[] rChildPaths = splitAttribute(rightFields[0], "RelationshipNames");

    // The child table and path lists must be parallel, since paths are paired with tables by index
    // below; a length mismatch stops the join from resolving.
    if((lChildTables.length != lChildPaths.length) || (rChildTables.length != rChildPaths.length)) {
      if(lenient)
        return;
      else
        throw new ChannelException("InternalError", "Unable to get the child tables and the relationship necessary to execute a join query.");
    }

    Hashtable<String,String> leftChildRel = new Hashtable<String,String>();
    Hashtable<String,String> rightChildRel = new Hashtable<String,String>();
    for(int i = 0; i < lChildRelation.length; i++) {
      leftChildRel.put(lChildRelation[i], lChildTables[i]);
    }

    for(int i = 0; i < rChildRelation.length; i++) {
      rightChildRel.put(rChildRelation[i], rChildTables[i]);
    }

    // An optional relationship type kept by extractLocalFilters; a value of ParentToChild makes
    // the last step below prefer a child path even after a parent relationship was found.
    String relationshipType = pendingValues.get("SFRealtionshipType");

    String leftField = null;

    // First case: the left field is a related field of one of the right table's child tables, and
    // that child is the left table, so the join follows the left field's relationshipName upward
    // to its parent.
    if(leftSide != null) {
      leftField = leftSide.getName();
      //the left table is a child of the right table through the left field

      for(int i = 0; i < rChildRelation.length; i++) {
        if(leftField.equals(rChildRelation[i]) && StringUtil.matches(leftTable, rChildTables[i])) {
          FieldInfo[] fields = fieldTable.get(leftTable);
          for(FieldInfo fi : fields) {
            if(leftField.equalsIgnoreCase(fi.getName())) {
              join.relationshipName = SalesforceOperation.lookupValue(fi, "relationshipName");
              join.namePointing = StringUtil.toBoolean(SalesforceOperation.lookupValue(fi, "namepointing"), false);
              // A name-pointing field leaves the relation unresolved, which sends
              // buildJoinCondition to try the reversed join.
              join.resolved = !join.namePointing;
              join.useChildRelationship = false;
              break;
            }
          }
          break;
        }
      }

      // Second case: no parent relationship was found and the right table is not used in filters
      // or sort, so a left child table reached through the right field with a non-empty path gives
      // a child path.
      if((join.relationshipName == null) && !where) {
        String rightField = rightSide.getName();
        for(int i = 0; i < lChildRelation.length; i++) {
          //the field is related and the right table is a child of this table.
          if(rightField.equals(lChildRelation[i]) && StringUtil.matches(rightTable, lChildTables[i])) {
            if(StringUtil.isEmpty(lChildPaths[i]))
              continue;
            join.resolved = true;
            join.pathName = lChildPaths[i];
            join.useChildRelationship = true;
            break;
          }
        }
      }
    }

    // Third case: any left field, or only the condition's left field when there is one, whose
    // referenceto list contains the right table gives the relationship, e.g. referenceto
    // Account,User matches right table account.
    if((join.relationshipName == null) && (join.pathName == null)) {
      FieldInfo[] fields = fieldTable.get(leftTable);
      for(FieldInfo fi : fields) {
        String refTo = SalesforceOperation.lookupValue(fi, "referenceto");
        ArrayList<String> refTables = null;
        if(refTo != null)
          refTables = StringUtil.toList(StringUtil.toArray(refTo.toLowerCase(), true));
        if(((leftField == null) || (leftField.equalsIgnoreCase(fi.getName()))) && (refTables != null) && refTables.contains(rightTable)) {
          join.relationshipName = SalesforceOperation.lookupValue(fi, "relationshipName");
          join.namePointing = StringUtil.toBoolean(SalesforceOperation.lookupValue(fi, "namepointing"), false);

          join.resolved = true;
          join.useChildRelationship = false;
          break;
        }
      }

      // Last case: with no parent relationship, or when ParentToChild was requested, the
      // relationship name is cleared and the first left child table named like the right table
      // with a non-empty path supplies the child path.
      if(!where && ((join.relationshipName == null) || ((relationshipType != null) && relationshipType.equalsIgnoreCase("ParentToChild")))) {
        join.relationshipName = null;

        for(int i = 0; i < lChildTables.length; i++) {
          if(lChildTables[i].trim().equalsIgnoreCase(rightTable) && !lChildPaths[i].trim().equals("")) {
            join.pathName = lChildPaths[i].trim();
            join.resolved = true;
            join.useChildRelationship = true;
            return;
          }
        }
      }
    }
  }

  private ColumnReference describeColumn(Column column) throws ChannelException {
    return resolveColumn(column, false);
  }

  private ColumnReference resolveColumn(Column column, boolean aliased) throws ChannelException {
    ColumnReference col = new ColumnReference();
    col.tableName = column.getTableName();
    // Default table alias is the alias of the row named like the query table, or empty when the
    // statement has no such row.
    String colTable = statement.findRow(tableName) != null ? statement.findRow(tableName).getAlias() : "";
    String lc = null;

    if(col.tableName == null) {
      col.tableName = this.tableName;
    }

    col.columnName = column.getName();
    col.tableAlias = "";
    // Default expression is table.column, e.g. Contact.Name for a column with no table of its own
    // on the query table Contact.
    col.expression = col.tableName + "." + col.columnName;

    if(column.getRow() != null)
      colTable = column.getRow().getAlias();
    lc = column.getName();

    // A relation whose left row alias matches rewrites the expression to the resolved left name
    // plus the column; a match on the right row writes the full relationship path. Later relations
    // override earlier ones, so the last match wins.
    for(JoinRelation rel : joins) {
      if(colTable.equalsIgnoreCase(rel.leftRow.getAlias())) {
        col.expression = resolveAliasName(rel, tableName) + "." + lc;
        col.tableAlias = rel.leftRow.getName();
      }
      // E.g. a relation from Contact to alias a through relationship Account turns Name on a into
      // Contact.Account.Name with tableAlias Contact.
      if(colTable.equalsIgnoreCase(rel.rightRow.getAlias())) {
        StringBuilder expression = new StringBuilder();
        appendJoinPath(rel, lc, col, expression);
        col.expression = expression.toString();
      }
    }
    return col;
  }

  private void appendJoinPath(JoinRelation join, String columnName, ColumnReference column, StringBuilder expression) throws ChannelException {
    //if there is a parent relationship, its path comes first
    if(join.parentJoin != null) {
      appendJoinPath(join.parentJoin, null, column, expression);
    }
    // A child relationship is written as the right table's name plus the column, with that table
    // as tableAlias; this is how buildSelectList and getParentTableKey recognise child columns.
    if(join.useChildRelationship && (join.parentJoin == null)) {
      if(expression.length() == 0)
        column.tableAlias = join.rightRow.getName();
      expression.append(join.rightRow.getName()).append(columnName != null ? "." + columnName : "");
    } else {
      //check the relationshipName
      if(join.namePointing && (columnName != null)) {
        checkAvailableColumn(columnName, join.relationshipName, tableName);
      }

      // Only the outermost relation writes the left table; chained relations add only their
      // relationship name, so a chain yields Left.Rel1.Rel2.Column.
      if(join.parentJoin == null) {
        expression.append(resolveAliasName(join, join.leftRow.getName()));
        column.tableAlias = join.leftRow.getName();
      }
      expression.append(join.relationshipName != null ? "." + join.relationshipName : "").append(columnName != null ? "." + columnName : "");
    }
  }

  private void checkAvailableColumn(String columnName, String tableName, String parentName) throws ChannelException {
    columnName = columnName.toLowerCase();
    // A name-pointing relationship accepts only this fixed list of column names, compared
    // lower-case; any other column raises an error naming the relationship and the query table.
    if(columnName.equals("alias") || columnName.equals("email") || columnName.equals("firstname") || columnName.equals("isactive") || columnName.equals("lastname") || columnName.equals("lastreferencedate") || columnName.equals("lastvieweddate") || columnName.equals("name") || columnName.equals("nameoralias") || columnName.equals("phone") || columnName.equals("profileid") || columnName.equals("recordtypeid") || columnName.equals("title") || columnName.equals("type") || columnName.equals("userroleid") || columnName.equals("username") || columnName.equals("id")) {
      return;
    }
    throw new SoapFaultException("The column " + columnName + " is not available for the relationship " + tableName + " on table " + parentName + ".");
  }

  private String resolveAliasName(JoinRelation join, String lAlias) {
    String realValue = join.leftRow.getName();
    // When lAlias differs from the relation's left table, the left table is itself the right side
    // of another relation, and that relation's relationshipName replaces it, e.g. a left table
    // Account reached through relationship Account on Contact is written Account.
    if(!lAlias.equalsIgnoreCase(realValue)) {
      Iterator<JoinRelation> it = joins.iterator();
      while(it.hasNext()) {
        JoinRelation presentRel = it.next();
        if(presentRel.rightRow.getName().toLowerCase().equals(realValue.toLowerCase()) && (presentRel.relationshipName != null)) {
          realValue = presentRel.relationshipName;
          break;
        }
      }
    }
    return realValue;
  }

  /** Adds the joins of the select to the Join Relations list
   * @param select The select statement
   * @throws ChannelException
   */
  private void addJoins(SortableReport select) throws ChannelException {
    // The root's innermost nested row is the left side offered to every join.
    Row relation = findRelationship(select.getRoot(), null);
    JoinRelation join = null;
    ColumnList<JoinSpec> joinSpec = select.getJoins();

    for(int i = 0; i < joinSpec.size(); i++) {
      JoinType type = joinSpec.get(i).getJoinType();
      // Each spec is resolved against the relations built so far, so later joins can be chained
      // under earlier ones.
      join = buildJoinCondition(relation, joinSpec.get(i), joins, joinSpec.size(), joinSpec.get(i).getCriteria());
      // A null join only comes back in lenient mode, and its spec is then recorded as unsupported;
      // in strict mode buildJoinCondition throws first.
      if(join == null) {
        unsupportedCriteria.add(joinSpec.get(i));
      } else {
        // A child-relationship join counts toward subselects and registers its path under the
        // lower-case right table name.
        if(join.useChildRelationship) {
          if(type == JoinType.INNER) {
            this.innerParentJoin = true;
          }
          this.parentToChildCount++;
          this.childAliases.put(join.rightRow.getName().toLowerCase(), join.pathName);
        } else if(type == JoinType.INNER) {
          this.innerChildJoin = true;
        }
        joins.add(join);
      }
    }
  }

  private JoinRelation buildJoinCondition(Row relation, JoinSpec joinTable, ArrayList<JoinRelation> joinList, int joinCount, AbstractNode criteria) throws ChannelException {

    JoinType type = joinTable.getJoinType();
    FilterCriterion expression = null;

    if(criteria != null) {
      // Only one comparison may form the condition. In lenient mode an AND is split: its left side
      // is tried first and the right recorded as unsupported, else the left is recorded and the
      // right tried, e.g. a.Id = b.AId AND b.X = 1 keeps the equality and defers b.X = 1.
      if(!(criteria instanceof FilterCriterion)) {
        if(lenient) {
          if((criteria instanceof LogicalExpression2) && (((LogicalExpression2)criteria).getOperator() == BooleanOperator.And)) {
            JoinRelation join = buildJoinCondition(relation, joinTable, joinList, joinCount, ((LogicalExpression2)criteria).getLeft());
            if(join != null) {
              if(!unsupportedCriteria.contains(((LogicalExpression2)criteria).getRight()))
                unsupportedCriteria.add(((LogicalExpression2)criteria).getRight());
              return join;
            } else {
              if(!unsupportedCriteria.contains(((LogicalExpression2)criteria).getLeft()))
                unsupportedCriteria.add(((LogicalExpression2)criteria).getLeft());
              join = buildJoinCondition(relation, joinTable, joinList, joinCount, ((LogicalExpression2)criteria).getRight());
              return join;
            }
          }
          // Any other compound condition, such as an OR, is deferred whole and the join is
          // dropped.
          unsupportedCriteria.add(criteria);
          return (JoinRelation)null;
        } else {
          throw new ChannelException("InvalidJoin", "Only one criteria may be specified for a join condition.");
        }
      } else {
        expression = (FilterCriterion)criteria;
      }
    }

    Row subTable = null;
    String join = null;

    if(expression != null) {
      String rightAlias = null;
      String leftAlias = null;
      Column left = (Column)expression.getLeft();
      Column right = (Column)expression.getRight();
      // A side not on the left table offers its row alias as the joined table; when both sides are
      // on the left table, the right side's alias is used.
      if(!StringUtil.matches(right.getTableName(), relation.getName()))
        rightAlias = right.getRow().getAlias();
      if(!StringUtil.matches(left.getTableName(), relation.getName()))
        leftAlias = left.getRow().getAlias();

      if(rightAlias == null && leftAlias == null) rightAlias = right.getRow().getAlias();

      // With two candidates, the one not already joined from the left table is chosen: if an
      // earlier relation from the left table reaches the left candidate, the right one is joined,
      // and the reverse; with no such relation the right one is used.
      if(!StringUtil.isEmpty(rightAlias) && !StringUtil.isEmpty(leftAlias)) {
        for(JoinRelation statementRel : joins) {
          if(statementRel.rightRow.getAlias().equals(leftAlias) && statementRel.leftRow.getAlias().equals(relation.getAlias())) {
            join = rightAlias;
            break;
          }
          if(statementRel.rightRow.getAlias().equals(rightAlias) && statementRel.leftRow.getAlias().equals(relation.getAlias())) {
            join = leftAlias;
            break;
          }
        }
        if(join == null)
          join = rightAlias;
      } else if(!StringUtil.isEmpty(rightAlias))
        join = rightAlias;
      else join = leftAlias;

      // The joined table is found by alias under the left table; a join without a condition uses
      // its own table's innermost row.
      subTable = findRelationship(relation, join);
    } else {
      subTable = findRelationship(joinTable.getTable(), null);
    }

    if(type == JoinType.FULL) {
      if(lenient) return (JoinRelation)null;
      throw new ChannelException("InvalidJoin", "Salesforce does not support FULL joins. There is no valid relationship from table " + relation.getName() + " to " + subTable.getName() + " for the join condition specified in the query.");
    }
    if(subTable == null) {
      if(lenient) return (JoinRelation)null;
      //subTable will be null since the source table of the join
      //cannot be identified in the join hierarchy at this point.
      throw new ChannelException("InvalidJoin", "Attempted to join to table " + findRelationship(joinTable.getTable(), null) + " with ON condition referencing a table not recognized at this point [" + join + "].");
    }

    JoinRelation joined = buildJoin(relation, subTable, expression, type, joinList);
    // An unresolved relation is retried with its sides swapped, but only for a lone INNER join,
    // since an INNER join matches the same rows either way round.
    if(!joined.resolved) {
      //Depending upon what type of join this is, we will
      //reorientate the join relation if possible to resolve
      if((joinCount == 1) && (type == JoinType.INNER)) {
        joined = buildJoin(subTable, relation, expression, type, joinList);
      }
      //if the relation is still not resolved then it implies exception
      if(!joined.resolved) {
        if(lenient) return (JoinRelation)null;
        throw new ChannelException("InvalidJoin", "Salesforce allows you to join based on a relationship between tables. There is no valid relationship from table " + relation.getName() + " to " + subTable.getName() + " for the join condition specified in the query.");
      }
      // A reversed join makes the joined table the query table, which resolveTableName then
      // reports.
      usesAlias = true;
    }
    return joined;
  }

  private void initialize() throws ChannelException {
    if(statement instanceof SortableReport) {
      if(!initialized) {
        SortableReport select = ((SortableReport)statement);
        // In join mode this result is replaced below by extractFilters on the original filter, so
        // excluded-field criteria are removed only outside join mode.
        whereClause = extractLocalFilters(select.getFilter());
        tableName = statement.getName();
        // parentTables must be set before extractFilters runs, since isJoinCondition receives it.
        parentTables = collectTables(statement);

        if(select.getJoins() != null && select.getJoins().size() > 0) {
          // joinMode is set before addJoins because the child-relationship check in buildJoin
          // reads it.
          joinMode = true;
          // re-evaluate where clause!
          whereClause = extractFilters(select.getFilter(), select.getJoins());
          addJoins((SortableReport)statement);
        }

        if(select != null && select.getGroupings() != null && select.getGroupings().size() > 0) {
          groupByMode = true;
        }
        initialized = true;
      }
    }else if(statement instanceof SimpleReport){
      // Simple reports are not cached: each call re-reads the name and the whole filter, with no
      // join or exclusion handling.
      tableName = statement.getName();
      whereClause = statement.getFilter();
    }
  }

  /**
   * The root's innermost row comes first, then each join's table row in spec order.
   */
  private ColumnList<Row> collectTables(ReportBase statement) {
    ColumnList<Row> ret = new ColumnList<Row>();
    if(statement.getRoot() != null) {
      Row table = statement.getRoot();
      table = findRelationship(table, null);
      ret.add(table);
    }

    if(statement instanceof SortableReport) {
      for(JoinSpec j : ((SortableReport)statement).getJoins()) {
        Row t = findRelationship(j.getTable(), null);
        if(t != null) ret.add(t);
      }
    }

    return ret;
  }

  private boolean isChildRelationship(String name) throws ChannelException {
    boolean isIt = false;
    // True when a sort item, or an aggregate used as one, refers to the named table; only
    // consulted in join mode.
    if(statement != null && joinMode) {
      SortableReport select = ((SortableReport)statement);
      if(select.getOrderBy() != null) {
        Iterator<SortItem> it = select.getOrderBy().iterator();
        while(it.hasNext()) {
          SortItem item = it.next();
          Column c = (Column)item.getColumn();
          if(c instanceof AggregateFunction) {
            isIt = aggregateUsesColumn((AggregateFunction)c, name);
          } else if(c instanceof FieldReference) {
            isIt = StringUtil.matches(c.getTableName(), name);
          }
          if(isIt) break;
        }
      }
    }
    return isIt;
  }

  /** Creates the Order By Clause
   * @return The Order By clause
   * @throws ChannelException
   */
  private String buildOrderBy(String tableName) throws ChannelException {
    StringBuilder sb = new StringBuilder();
    if(statement != null) {
      SortableReport select = (SortableReport)statement;
      if(select.getOrderBy() != null) {
        for(SortItem item : select.getOrderBy()) {
          Column col = (Column)item.getColumn();
          int before = sb.length();
          // NULLS FIRST or LAST is added only when appendOrderItem wrote something for this item,
          // which the length check before and after detects.
          appendOrderItem(item, sb, tableName);
          if(item.hasNullsOrdering() && sb.length() > before) {
            boolean first = item.isNullsFirst();
            sb.append(" NULLS " + (first ? "FIRST" : "LAST"));
          }
        }
      }
    }

    return sb.toString();
  }

  public void appendOrderItem(SortItem item, StringBuilder sb, String tableName) throws ChannelException {
    Column col = (Column)item.getColumn();

    //If single table select then the order by column shouldn't have the table name in it
    if(col instanceof AggregateFunction) {
      StringBuilder aggregate = new StringBuilder();
      appendFunction(aggregate, (AggregateFunction)col);
      if(sb.length() > 0)
        sb.append(",");
      sb.append(aggregate.toString());
      if(item.getDirection() == SortDirection.Desc)
        sb.append(" DESC");
    } else {
      String name = col.getName();
      // In join mode a column is written only when its resolved table alias equals the requested
      // table, case-insensitively, so the main query and each child subselect get only their own
      // sort columns.
      if(joinMode) {
        ColumnReference cr = describeColumn(col);
        if(cr.tableAlias.toLowerCase().equals(tableName.toLowerCase())) {
          name = cr.expression;
        } else
          name = "";
      }
      if(!name.equals("")) {
        if(sb.length() > 0)
          sb.append(", ");
        sb.append(name);
        sb.append(" " + (item.getDirection() == SortDirection.Asc ? "ASC" : "DESC"));
      }
    }

  }

  //Appends one GROUP BY item
  public void appendGroupItem(StringBuilder sb, AbstractNode node) throws ChannelException {
    String groupby = "";

    if(node instanceof FieldReference) {
      FieldReference nodeRef = (FieldReference)node;
      String name = nodeRef.getName();

      // A field whose metadata marks it false for grouping is refused, or skipped in lenient mode;
      // fields not in groupableFields pass.
      if(groupableFields != null) {
        for(FieldInfo fi : groupableFields) {
          if(StringUtil.matches(fi.getName(), name)) {
            String groupable = fi.getAttribute("other:isgroupable");
            if("false".equals(groupable)) {
              if(lenient) return;
              throw new ChannelException("500", "Field '{0}' can not be grouped in a query call.", name);
            }
          }
        }
      }

      if(joinMode)
        groupby = describeColumn(nodeRef).expression;
      else
        groupby = nodeRef.getName();

      sb.append(sb.length() == 0 ? "" : ", ").append(groupby);
    } else if(node instanceof AggregateFunction) {
      boolean supported = false;
      // Only date functions may be grouping expressions; the upper-cased key must equal an entry
      // of DATE_FUNCTIONS, and other node types write nothing.
      String name = ((AggregateFunction)node).getKey().toUpperCase();
      for(int i=0; i<FunctionRegistry.DATE_FUNCTIONS.length; i++) {
        if(FunctionRegistry.DATE_FUNCTIONS[i].equals(name)) { supported = true;break; }
      }
      if((!supported) && (!lenient))
        throw ErrorFactory.create("500", "Only date aggregate functions are allowed as grouping expressions.");

      if(supported) {
        StringBuilder afSb = new StringBuilder();
        appendFunction(afSb, (AggregateFunction)node);
        sb.append(sb.length() == 0 ? "" : ", ").append(afSb.toString());
      }
      return;
    }
  }

  public void appendAggregate(ReportBase statement2,AggregateFunction column,StringBuffer sb, boolean isCrmSync) throws ChannelException {
    AggregateFunction aggregate = column;

    // A leading comma is written here, so callers must not add one.
    if(sb.length() > 0) sb.append(",");

    String aggregateName = aggregate.getName();
    // COUNT is rewritten on the statement's own node unless isCrmSync is set: COUNT() and COUNT(*)
    // or COUNT(literal) become COUNT(Id) on the root, and COUNT(DISTINCT x) becomes
    // COUNT_DISTINCT(x). Because the node is changed, later calls see the rewritten arguments.
    if("COUNT".equals(aggregateName.toUpperCase())) {
      if(aggregate.getArguments().size() == 0) {
        if(!isCrmSync)
          aggregate.getArguments().add(new FieldReference(statement2.getRoot(), "Id"));
      } else if(aggregate.getArguments().size() == 1) {
        AbstractNode arg = aggregate.getArguments().get(0);
        if((arg instanceof StarColumn) || (arg instanceof Literal)) {
          if(!isCrmSync) {
            aggregate.getArguments().clear();
            //replace the argument "*"/Constant with Id
            aggregate.getArguments().add(new FieldReference(statement2.getRoot(), "Id"));
          }
        } else if(arg instanceof AggregateFunction) {
          AggregateFunction subFunction = (AggregateFunction)arg;
          if("DISTINCT".equals(subFunction.getName().toUpperCase())) {
            if(!isCrmSync) {
              //Change to use the COUNT_DISTINCT
              aggregateName = "COUNT_DISTINCT";
              //clear the distinct and use the first argument
              aggregate.getArguments().clear();
              if(subFunction.getArguments().size() > 0) {
                arg = subFunction.getArguments().get(0);
                aggregate.getArguments().add(arg);
              } else {
                aggregate.getArguments().add(new FieldReference(statement2.getRoot(), "Id"));
              }
            }
          } else throw new ChannelException("Distinct", subFunction.getName() + " cannot be used with COUNT, only DISTINCT is allowed.");
        }
      }
    }

    boolean firstArgument = true;
    for(AbstractNode arg : aggregate.getArguments()) {
      // Each argument must be a column; the extra conditions let a DISTINCT aggregate under COUNT
      // through.
      if(!(arg instanceof Column) && (!aggregate.getName().toUpperCase().equals("COUNT") || !(arg instanceof AggregateFunction) || !((AggregateFunction)arg).getName().toUpperCase().equals("DISTINCT")))
        throw new SoapFaultException("Only column names may be specified as inputs for server side formulas.");

      Column col = (Column)arg;

      //DISTINCT(Column)
      if(arg instanceof AggregateFunction && ((AggregateFunction)arg).getName().toUpperCase().equals("DISTINCT")) {
        if(!(aggregateName.toUpperCase().equals("COUNT") || aggregateName.toUpperCase().equals("COUNT_DISTINCT")))
          throw new ChannelException("Distinct", aggregateName + " cannot be used with DISTINCT.");
      }

      //nested AggregateFunction
      if(col instanceof AggregateFunction) {
        sb.append(col.getName() + "(");
        appendAggregate(statement2,(AggregateFunction)col,sb, isCrmSync);
        sb.append(")");
        continue;
      }

      String cname = col.getName();
      if(joinMode) {
        ColumnReference c = describeColumn(col);
        // A column resolving to a child-relationship table cannot be aggregated, since child
        // columns only exist inside subselects.
        if((parentToChildCount > 0) && childAliases.containsKey(getParentTableKey(c.expression))) {
          throw new SoapFaultException("Aggregations on the Child table in Parent to Child queries are not supported by Salesforce.");
        }
        cname = c.expression;
      }
      if(!firstArgument) {
        sb.append(",");
      } else {
        // MINDATE is written as MIN; the first argument opens the call and later ones are
        // comma-separated.
        if(aggregateName.equalsIgnoreCase("MINDATE"))
          sb.append("MIN(");
        else
          sb.append(aggregateName + "(");
        firstArgument = false;
      }
      sb.append(cname);
    }
    sb.append(") ");

    // The function key follows as the column alias, e.g. COUNT(Id) COUNT_Id.
    sb.append(FieldMetadataProvider.getFunctionKey(aggregate));
  }

  //Check if there is a column with 'tableName'.columnName in the criteria
  private boolean containsColumn(String tableName, AbstractNode criteria) throws ChannelException {

    boolean found = false;
    // Every logical operator is searched alike, and a NOT expression counts as not using the
    // table.
    if(criteria instanceof LogicalExpression2) {

      found = containsColumn(tableName, ((LogicalExpression2)criteria).getLeft());
      if(!found) {
        found = containsColumn(tableName, ((LogicalExpression2)criteria).getRight());
      }
    } else if(criteria instanceof FilterCriterion) {
      FilterCriterion filterCriteria = (FilterCriterion)criteria;
      if(filterCriteria.getLeft() instanceof AggregateFunction) {
        found = aggregateUsesColumn((AggregateFunction)filterCriteria.getLeft(), tableName);
      } else if(filterCriteria.getLeft() instanceof FieldReference) {
        // A field side matches by its table name; an aggregate side matches through
        // aggregateUsesColumn.
        found = StringUtil.matches(tableName, ((FieldReference)filterCriteria.getLeft()).getTableName());
      }
      if(!found) {
        if(filterCriteria.getRight() instanceof AggregateFunction) {
          found = aggregateUsesColumn((AggregateFunction)filterCriteria.getRight(), tableName);
        } else if(filterCriteria.getRight() instanceof FieldReference) {
          found = StringUtil.matches(tableName, ((FieldReference)filterCriteria.getRight()).getTableName());
        }
      }
    }
    return found;
  }

  //Returns the part of the criteria that only refers to the given table
  private FilterSplit filterCriteriaForTable(String table, AbstractNode criteria) throws ChannelException {
    if(criteria == null)
      return null;

    // The result carries the table it was built for; a null result means no part of the criteria
    // belongs to that table.
    FilterSplit split = new FilterSplit();
    split.tableName = table;
    if(criteria instanceof LogicalExpression2) {
      LogicalExpression2 logical = (LogicalExpression2)criteria;
      FilterSplit leftSplit = filterCriteriaForTable(table, logical.getLeft());
      FilterSplit rightSplit = filterCriteriaForTable(table, logical.getRight());
      // Under AND, the sides on the table are kept and the rest dropped: (A.x = 1 AND B.y = 2)
      // gives A.x = 1 for table A, and when both sides are on it, their AND is kept.
      if(logical.getOperator() == BooleanOperator.And) {
        if(leftSplit != null && leftSplit.tableName.equals(table)) {
          if(rightSplit != null && rightSplit.tableName.equals(table)) {
            if(leftSplit.tableName.equals(table) && rightSplit.tableName.equals(table)) {
              split.expression = new LogicalExpression2(leftSplit.expression, BooleanOperator.And, rightSplit.expression);
            } else {
              split = null;
            }
          } else if(leftSplit != null && leftSplit.tableName.equals(table)) {
            split = leftSplit;
          } else {
            split = null;
          }
        } else if(rightSplit != null && rightSplit.tableName.equals(table)) {
          split = rightSplit;
        } else {
          split = null;
        }
      } else if(logical.getOperator() == BooleanOperator.Or) {
        if(leftSplit == null && rightSplit == null) {
          split = null;
        } else {
          if(leftSplit == null || rightSplit == null)
            throw new ChannelException("InvalidJoinCriteria", "You cannot use the OR operator between conditions of two different tables.");
          split.expression = new LogicalExpression2(leftSplit.expression, BooleanOperator.Or, rightSplit.expression);
        }
      }
    } else if(criteria instanceof NotExpression) {
      // A NOT belongs to the table its operand belongs to.
      FilterSplit operand = filterCriteriaForTable(table, ((NotExpression)criteria).getOperand());
      if(operand == null)
        return null;
      split.expression = new NotExpression(operand.expression);
    } else {
      FilterCriterion criterion = (FilterCriterion)criteria;
      // A single comparison belongs to the table its left column resolves to.
      if(referencesTable(table, criterion))
        split.expression = criterion;
      else
        split = null;
    }
    return split;
  }

  //Removes the join conditions from the filter
  private BaseExpression extractFilters(AbstractNode node, ColumnList<JoinSpec> joinSpecs) throws ChannelException {
    if(node == null)
      return null;

    if(node instanceof LogicalExpression2) {
      LogicalExpression2 logical = (LogicalExpression2)node;
      // Only AND chains are searched: a join condition under an OR or a NOT stays in the filter.
      if(logical.getOperator() == BooleanOperator.And) {
        BaseExpression left = extractFilters(logical.getLeft(), joinSpecs);
        BaseExpression right = extractFilters(logical.getRight(), joinSpecs);
        // An AND losing a side collapses to the other side, e.g. (a.Id = b.AId AND b.X = 1)
        // becomes b.X = 1, and losing both gives null.
        if(left == null)
          return right;
        if(right == null)
          return left;
        return new LogicalExpression2(left, BooleanOperator.And, right);
      }
      return (BaseExpression)node;
    }
    if(node instanceof NotExpression)
      return (BaseExpression)node;

    FilterCriterion criterion = (FilterCriterion)node;
    if(isJoinCondition(criterion, parentTables, joinSpecs))
      return null;
    return criterion;
  }

  //Removes the criteria on excluded fields from the filter and keeps their values
  private BaseExpression extractLocalFilters(AbstractNode node) throws ChannelException {
    if(node == null)
      return null;

    if(node instanceof LogicalExpression2) {
      LogicalExpression2 logical = (LogicalExpression2)node;
      if(logical.getOperator() == BooleanOperator.And) {
        BaseExpression left = extractLocalFilters(logical.getLeft());
        BaseExpression right = extractLocalFilters(logical.getRight());
        if(left == null)
          return right;
        if(right == null)
          return left;
        return new LogicalExpression2(left, BooleanOperator.And, right);
      }
      return (BaseExpression)node;
    }
    if(node instanceof NotExpression)
      return (BaseExpression)node;

    // Each comparison's left side must be a Column and its right side formattable; any failure is
    // rethrown as a SoapFaultException.
    try {
      FilterCriterion criterion = (FilterCriterion)node;
      String name = ((Column)criterion.getLeft()).getName();
      String value = criterion.getRight().getType().format((String)null);
      // Names are compared lower-case against excludedFields, while pendingValues keeps the name
      // as written.
      if(!excludedFields.containsKey(name.toLowerCase()))
        return criterion;
      pendingValues.put(name, value);
      return null;
    } catch(Exception e) {
      throw new SoapFaultException(ErrorFormatter.format(e));
    }
  }

  private boolean referencesTable(String table, FilterCriterion criterion) throws ChannelException {
    boolean found = false;
    AbstractNode left = criterion.getLeft();
    // For an aggregate, the first field found among its arguments decides; one with no field
    // argument belongs to the query table.
    if(left instanceof AggregateFunction) {
      left = firstFieldArgument((AggregateFunction)left);
      if(left == null)
        return StringUtil.matches(table, tableName);
    }
    // A field belongs to the table named by the tableAlias that describeColumn resolves for it.
    if(left instanceof FieldReference && StringUtil.matches(describeColumn((FieldReference)left).tableAlias, table))
      found = true;
    return found;
  }

  //Checks whether the criterion is an equality between columns of the joined tables
  private boolean isJoinCondition(FilterCriterion criterion, ColumnList<Row> tables, ColumnList<JoinSpec> joinSpecs) throws ChannelException {
    boolean found = false;
    // Only a non-negated equality between two field references can be a join condition; it counts
    // as one when both tables return metadata and either side's table is the table of some join
    // spec.
    if(criterion.getComparison() == ComparisonOperator.EQUAL) {
      AbstractNode left = criterion.getLeft();
      AbstractNode right = criterion.getRight();
      if(left instanceof FieldReference && right instanceof FieldReference && !criterion.isNegated()) {
        try {
          FieldInfo[] leftFields = null;
          FieldInfo[] rightFields = null;
          Row leftRow = ((FieldReference)left).getRow();
          Row rightRow = ((FieldReference)right).getRow();
          ((FieldReference)left).getName();
          ((FieldReference)right).getName();
          if(leftRow != null && leftRow.isNestedQuery())
            throw new SoapFaultException("Unsupported join to a nested query " + leftRow.getName() + ".");
          if(rightRow != null && rightRow.isNestedQuery())
            throw new SoapFaultException("Unsupported join to a nested query " + rightRow.getName() + ".");
          if(leftRow != null)
            leftFields = getTableFields(null, null, leftRow.getName());
          if(rightRow != null)
            rightFields = getTableFields(null, null, rightRow.getName());
          if(leftFields != null && rightFields != null) {
            for(JoinSpec spec : joinSpecs) {
              if(!leftRow.getName().equals(spec.getTableName()) && !rightRow.getName().equals(spec.getTableName()))
                continue;
              found = true;
            }
          }
        } catch(Exception e) {
          throw new SoapFaultException(ErrorFormatter.format(e));
        }
      }
    }
    return found;
  }

  private void appendCriteria(BaseExpression expression, StringBuilder sb, SortableReport select, boolean negate) throws ChannelException {
    appendCriteria(expression, sb, select, negate, false);
  }

  private void appendCriteria(BaseExpression expression, StringBuilder sb, SortableReport select, boolean negate, boolean having) throws ChannelException {
    if(expression == null)
      return;

    if(expression instanceof LogicalExpression2) {
      LogicalExpression2 logical = (LogicalExpression2)expression;
      // Both operands are written into their own buffers first, so an empty one can be dropped
      // without leaving an operator behind.
      StringBuilder combined = new StringBuilder();
      StringBuilder leftSb = new StringBuilder();
      StringBuilder rightSb = new StringBuilder();
      // Under NOT the operands are negated and AND and OR swap: NOT (a AND b) is (NOT a OR NOT b).
      appendCriteria((BaseExpression)logical.getLeft(), leftSb, select, negate, having);
      appendCriteria((BaseExpression)logical.getRight(), rightSb, select, negate, having);
      BooleanOperator logicalOperator = logical.getOperator();
      if(negate)
        logicalOperator = logicalOperator == BooleanOperator.And ? BooleanOperator.Or : BooleanOperator.And;
      String operator = "";
      if(logicalOperator == BooleanOperator.And) {
        operator = "AND";
      } else if(logicalOperator == BooleanOperator.Or) {
        //an OR branch is dropped once a criterion was found to be not filterable
        if(filtered)
          return;
        operator = "OR";
      }
      // The operator goes between operands only when both wrote text; a lone non-empty operand is
      // still wrapped in parentheses.
      String joiner = leftSb.length() != 0 && rightSb.length() != 0 ? " " + operator + " " : "";
      if(leftSb.length() != 0 || rightSb.length() != 0)
        combined.append("(").append(leftSb).append(joiner).append(rightSb).append(")");
      // An OR with only one side written is left out entirely, since half an OR would narrow the
      // results, while an AND keeps whichever side was written. The test uses the operator after
      // negation swapped it.
      if(logicalOperator != BooleanOperator.Or || !StringUtil.isEmpty(joiner))
        sb.append(combined);
    } else if(expression instanceof NotExpression) {
      // NOT flips the negate flag, so a double NOT cancels out.
      appendCriteria((BaseExpression)((NotExpression)expression).getOperand(), sb, select, !negate, having);
    } else {
      FilterCriterion criterion = (FilterCriterion)expression;
      if(!having)
        appendCriterion(criterion, sb, negate);
      else
        appendHavingCriterion(criterion, sb, negate);
    }
  }

  private void appendHavingCriterion(FilterCriterion criterion, StringBuilder sb, boolean negate) throws ChannelException {
    AbstractNode left = criterion.getLeft();
    // A criterion rejected in lenient mode takes back the text written for it.
    int start = sb.length();
    // Accepted form: an aggregate with exactly one field argument compared to a value, e.g.
    // SUM(Amount) > 100; a star or literal argument, several arguments, or a left side that is not
    // an aggregate are refused.
    if(left instanceof AggregateFunction) {
      AggregateFunction function = (AggregateFunction)left;
      sb.append(function.getName());
      sb.append("(");
      if(function.getArguments().size() == 1) {
        AbstractNode arg = function.getArguments().get(0);
        if(!(arg instanceof StarColumn) && !(arg instanceof Literal)) {
          if(!(arg instanceof FieldReference)) {
            if(!lenient)
              throw new ChannelException("sql:having", "The aggregate function  in the HAVING clause must take a column as the parameter.");
            unsupportedCriteria.add(criterion);
            sb.setLength(start);
            return;
          }
          Column col = (Column)function.getArguments().get(0);
          String name = col.getName();
          if(joinMode)
            name = describeColumn(col).expression;
          sb.append(name);
          sb.append(")");
          String operator = criterion.getOperatorString();
          // Negation swaps the operator through NEGATED_OPERATORS; an operator missing from the
          // map is written unchanged.
          if(negate && NEGATED_OPERATORS.containsKey(operator))
            operator = NEGATED_OPERATORS.get(operator);
          // IS and IS NOT compare with null, written as = null and != null.
          if(operator.equals("IS")) {
            sb.append(" = null ");
          } else if(operator.equals("IS NOT")) {
            sb.append(" != null ");
          } else {
            sb.append(" ");
            sb.append(operator);
            sb.append(" ");
            try {
              sb.append(criterion.getRight().getType().format("", ((ConnectionContext)context).getSettings().isFormatted()));
            } catch(Exception e) {
              if(!lenient)
                throw new ChannelException("sql:having", ErrorFormatter.format(e));
              unsupportedCriteria.add(criterion);
              sb.setLength(start);
              return;
            }
          }
          return;
        }
        if(!lenient)
          throw new ChannelException("sql:having", "The HAVING clause cannot aggregate functions with values/wildcards.");
        unsupportedCriteria.add(criterion);
        sb.setLength(start);
        return;
      }
      if(!lenient)
        throw new ChannelException("sql:having", "The HAVING clause can only have aggregate funtions with one parameter in criteria.");
      unsupportedCriteria.add(criterion);
      sb.setLength(start);
      return;
    }
    // Nothing has been written on this path, so the buffer needs no reset.
    if(!lenient)
      throw new ChannelException("sql:having", "The HAVING clause can only have aggregate functions in the criteria.");
    unsupportedCriteria.add(criterion);
  }

  private boolean aggregateUsesColumn(AggregateFunction function, String table) throws ChannelException {
    boolean found = false;
    // Arguments are searched depth-first, stopping at the first field whose row name matches the
    // table.
    for(AbstractNode arg : function.getArguments()) {
      if(arg instanceof AggregateFunction) {
        found = aggregateUsesColumn((AggregateFunction)arg, table);
      } else if(arg instanceof FieldReference) {
        found = StringUtil.matches(table, ((FieldReference)arg).getRow().getName());
      }
      if(found)
        break;
    }
    return found;
  }

  private void appendFunction(StringBuilder sb, AggregateFunction function) throws ChannelException {
    String name = function.getName();
    boolean supported = false;
    String[] functions = FunctionRegistry.SUPPORTED_FUNCTIONS;
    for(String func : functions) {
      if(StringUtil.matches(name, func)) {
        supported = true;
        break;
      }
    }
    // An unsupported function clears the whole buffer in lenient mode and callers detect that as
    // zero length, so the buffer passed in must hold only this function's text.
    if(!supported && lenient) {
      sb.setLength(0);
      return;
    }
    if(!supported)
      throw ErrorFactory.create("500", "Unsupported function (" + function.getName() + ").");

    sb.append(name + "(");
    for(int i = 0; i < function.getArguments().size(); i++) {
      if(i > 0)
        sb.append(", ");
      appendFunctionArgument(function.getArguments().get(i), sb);
      // An empty buffer after an argument means a nested function was refused, and writing stops.
      if(sb.length() == 0)
        return;
    }
    sb.append(")");
  }

  private void appendFunctionArgument(AbstractNode arg, StringBuilder sb) throws ChannelException {
    // Nested functions recurse through appendFunction, fields take their join path in join mode,
    // literals are written as their text, and other argument types write nothing.
    if(arg instanceof AggregateFunction) {
      appendFunction(sb, (AggregateFunction)arg);
      if(sb.length() == 0 && lenient)
        return;
      if(sb.length() == 0)
        throw ErrorFactory.create("500", "Unsupported function (" + ((AggregateFunction)arg).getName() + ").");
    } else if(arg instanceof FieldReference) {
      String name = ((FieldReference)arg).getName();
      if(joinMode)
        name = describeColumn((Column)arg).expression;
      sb.append(name);
    } else if(arg instanceof Literal) {
      sb.append(((Literal)arg).getText());
    }
  }

  private void appendCriterion(FilterCriterion criterion, StringBuilder sb, boolean negate) throws ChannelException {
    if(criterion == null)
      return;

    String columnName = criterion.getLeftName();
    ColumnReference colRef = null;
    FieldInfo[] fields = null;
    boolean isFunction = false;
    boolean supported = true;
    String functionName = null;
    FieldInfo matchedField = null;
    AbstractNode left = criterion.getLeft();
    // A function on the left is usable only when its name is supported and text came out; the
    // whole call text is then used as the column name.
    if(left instanceof AggregateFunction) {
      StringBuilder functionSb = new StringBuilder();
      appendFunction(functionSb, (AggregateFunction)left);
      if(isSupportedFunction((AggregateFunction)left) && functionSb.length() > 0) {
        functionName = ((AggregateFunction)left).getName();
        columnName = functionSb.toString();
        isFunction = true;
      } else {
        supported = false;
      }
    } else if(joinMode) {
      colRef = describeColumn((Column)criterion.getLeft());
      String table = colRef.tableName;
      columnName = colRef.expression;
      fields = getTableFields(null, null, table);
    } else {
      columnName = criterion.getLeftName();
      // A column qualified by the table (o.Amount) is looked up and typed by its own name.
      if(left instanceof Column && ((Column)left).getRow() == statement.getRoot())
        columnName = ((Column)left).getName();
      ColumnMap cm = FieldMetadataProvider.getColumnMap(context, tableName);
      FieldInfo fi = null;
      try {
        // Only a column missing from the metadata is let through; a column that is there but not
        // filterable is refused below.
        fi = FieldMetadataProvider.lookupField(columnName, cm);
      } catch(ChannelException ex) {}
      if(fi != null) {
        // A field counts as filterable when marked so or when it is a pseudo column.
        boolean filterable = StringUtil.toBoolean(fi.getAttribute("other:filterable"), false);
        if(!filterable)
          filterable = StringUtil.toBoolean(fi.getAttribute("IsPseudoColumn"), false);
        // On these two tables a filterable field only accepts an equality, e.g. Value = 'x' passes
        // and Value > 'x' is refused.
        if(filterable && (StringUtil.matches(tableName, "PickListValues") || StringUtil.matches(tableName, "JobRecordResultsV2")))
          filterable = criterion.getComparison() == ComparisonOperator.EQUAL;
        // The refusal needs the looked-up field's name to match the column; lenient mode records
        // it and sets filtered, which makes later OR groups drop out.
        if(StringUtil.matches(fi.getName(), columnName) && !filterable) {
          if(!lenient)
            throw new SoapFaultException("Column is not filterable.");
          unsupportedCriteria.add(criterion);
          filtered = true;
          return;
        }
      }
      fields = getTableFields(null, null, statement.getName());
    }

    String operator = criterion.getOperatorString();
    // Under NOT a comparison takes its opposite operator, e.g. NOT (a = 1) is (a != 1) and NOT
    // (a NOT IN (..)) is (a IN (..)). LIKE keeps negate and is written NOT col LIKE.
    if(negate && NEGATED_OPERATORS.containsKey(operator)) {
      operator = NEGATED_OPERATORS.get(operator);
      // negate is cleared so no NOT prefix is added on top of the swapped operator.
      negate = false;
    }
    // Criteria on description columns, and Id (or another Id-typed field: a lookup) with LIKE, are marked
    // unsupported. The fresh buffer keeps anything from reaching the caller's buffer.
    boolean idField = columnName.equalsIgnoreCase("id");
    // idField also catches any field whose metadata type is tns:id, matched by the resolved column
    // name in join mode.
    for(FieldInfo fi : fields == null ? new FieldInfo[0] : fields)
      idField |= StringUtil.matches(fi.getName(), colRef != null ? colRef.columnName : columnName) && "tns:id".equalsIgnoreCase(SalesforceOperation.lookupValue(fi, "int_dstype"));
    if(columnName.equalsIgnoreCase("description") || colRef != null && colRef.columnName.toLowerCase().equals("description") || idField && operator.equals("LIKE")) {
      sb = new StringBuilder();
      supported = false;
    }
    // A call compared to that has no value for the service (one on a column: SQRT(AnnualRevenue)) is left to the driver too,
    // as is a column compared to a column (SOQL compares a field with values only).
    if(criterion.getRight() instanceof FieldReference)
      supported = false;
    String called = null;
    try {
      // called holds a date literal or an evaluated result when the right side is a call; null
      // means the call cannot be sent and the criterion is unsupported.
      if(criterion.getRight() instanceof FunctionNode && (called = functionValue((FunctionNode)criterion.getRight())) == null)
        supported = false;
    } catch(Exception e) {
      throw new ChannelException("", ErrorFormatter.format(e));
    }

    if(supported) {
      sb.append("(");
      // Left negated here is only LIKE, which gets the NOT prefix.
      if(operator.equals("LIKE") && negate)
        sb.append("NOT ");
      sb.append(columnName);
      if(operator.equals("IS")) {
        sb.append(" = null ");
      } else if(operator.equals("IS NOT")) {
        sb.append(" != null ");
      } else {
        // Default type: number for a function result other than toLabel, string otherwise;
        // metadata may replace it below.
        String dataType = isFunction && !StringUtil.matches(functionName, "tolabel") ? "number" : "string";
        boolean isSubquery = false;
        boolean isList = false;
        String value = null;
        if(!isFunction) {
          String fieldName = columnName;
          if(colRef != null)
            fieldName = colRef.columnName;
          // The first field matching the column name gives the type from int_dstype and is kept as
          // matchedField for the multipicklist rule.
          for(FieldInfo fi : fields) {
            if(fi.getName() == null || !StringUtil.matches(fi.getName(), fieldName))
              continue;
            String type = SalesforceOperation.lookupValue(fi, "int_dstype");
            if(type != null)
              dataType = type.toLowerCase();
            matchedField = fi;
            break;
          }
          dataType = dataType.toLowerCase();
          try {
            AbstractNode right = criterion.getRight();
            // A subquery on another object is built by a separate builder and written as "(SELECT
            // ... FROM X WHERE ...)", and the operator becomes IN (NOT IN stays). A subquery on the same object
            // is rejected.
            if(right instanceof SubqueryExpression) {
              StatementNode query = ((SubqueryExpression)right).getQuery();
              if(query instanceof SortableReport) {
                if(query.getName().toLowerCase().equals(statement.getName().toLowerCase())) {
                  if(!lenient)
                    throw new SoapFaultException("Sub-queries are on the same object are not supported by Salesforce.");
                  unsupportedCriteria.add(right);
                  return;
                }
                // The subquery gets its own builder, so its joins, exclusions and cache start
                // fresh and lenient starts false: the subquery is built strictly even when this
                // builder is lenient.
                SoqlQueryBuilder subBuilder = new SoqlQueryBuilder(context, (SortableReport)query);
                String subWhere = subBuilder.buildWhereClause();
                String subSelect = "(SELECT " + subBuilder.buildSelectList() + " FROM " + query.getName();
                if(subWhere != null && !subWhere.equals(""))
                  subSelect = subSelect + " WHERE " + subWhere;
                value = subSelect + ")";
                operator = operator.equals("NOT IN") ? operator : "IN";
                dataType = "string";
                isSubquery = true;
              }
            }
            // A value computed from a function call is used before any literal formatting.
            if(value == null)
              value = called;
            if(value == null) {
              // Date values are formatted without the connection's formatting setting so that
              // DateFormatter.parse can read them.
              if(!dataType.endsWith("datetime") && !dataType.endsWith("date"))
                value = criterion.getRight().getType().format("", ((ConnectionContext)context).getSettings().isFormatted());
              else
                value = criterion.getRight().getType().format("", false);
            }
          } catch(Exception e) {
            throw new ChannelException("", ErrorFormatter.format(e));
          }

          // IN lists are built by hand: numbers bare and other values quoted with quoteSoqlString,
          // e.g. IN (1,2) or IN ('a','b').
          if((operator.equalsIgnoreCase("IN") || operator.equalsIgnoreCase("NOT IN")) && !isSubquery) {
            isList = true;
            boolean isDate = dataType.endsWith("datetime") || dataType.endsWith("date");
            boolean notIn = operator.equalsIgnoreCase("NOT IN");
            StringBuffer listSb = new StringBuffer();
            StringBuffer valuesSb = new StringBuffer();
            if(!isDate)
              listSb.append("(");
            try {
              if(criterion.getRight() instanceof ValueList) {
                for(AbstractNode item : ((ValueList)criterion.getRight()).getValues()) {
                  String itemValue = ((Literal)item).getType().format("");
                  // Dates are not listed: each becomes column = date joined by OR for IN, or
                  // column != date joined by AND for NOT IN, with no list parentheses.
                  if(isDate) {
                    appendDateInValue(valuesSb, dataType, itemValue, notIn, columnName);
                  } else {
                    if(valuesSb.length() > 0)
                      valuesSb.append(",");
                    if(ValueType.NUMBER == ((Literal)item).getType().getValueType())
                      valuesSb.append(itemValue);
                    else
                      valuesSb.append(quoteSoqlString(itemValue));
                  }
                }
                listSb.append(valuesSb.toString());
              } else {
                if(criterion.getRight() instanceof FieldReference)
                  throw new SoapFaultException("The right criteria is a general column which does not supported in this version.");
                String itemValue = ((Literal)criterion.getRight()).getType().format("");
                if(isDate) {
                  appendDateInValue(valuesSb, dataType, itemValue, notIn, columnName);
                  listSb.append(valuesSb);
                } else if(ValueType.NUMBER == ((Literal)criterion.getRight()).getType().getValueType()) {
                  listSb.append(itemValue);
                } else {
                  listSb.append(quoteSoqlString(itemValue));
                }
              }
              if(!isDate)
                listSb.append(")");
              value = listSb.toString();
            } catch(Exception e) {
              throw new ChannelException("", ErrorFormatter.format(e));
            }
          }
        } else {
          // A left-side function takes the called value or the formatted literal, with no metadata
          // typing.
          try {
            value = called != null ? called : criterion.getRight().getType().format("", ((ConnectionContext)context).getSettings().isFormatted());
          } catch(Exception e) {
            throw new ChannelException("", ErrorFormatter.format(e));
          }
        }

        // For a multipicklist field, = and IN become includes, while != and NOT IN become
        // excludes.
        if((operator.equals("IN") || operator.equals("NOT IN") || operator.equals("=") || operator.equals("!=")) && matchedField != null) {
          String sfType = matchedField.getAttribute("sf_type");
          if(!StringUtil.isEmpty(sfType) && sfType.equals("multipicklist"))
            operator = !operator.equals("IN") && !operator.equals("=") ? "excludes" : "includes";
        }
        sb.append(" ").append(operator).append(" ");
        // Values are written by type: numbers as formatted, booleans as true or false, dates
        // converted to date or datetime form, and strings and ids quoted.
        if(!dataType.endsWith("string") && !dataType.endsWith("id")) {
          if(!dataType.endsWith("datetime") && !dataType.endsWith("date")) {
            if(dataType.endsWith("boolean")) {
              if(isList)
                throw new ChannelException("SFSQL", "The IN and NOT IN operators are supported with only string and number columns.");
              sb.append(StringUtil.toBoolean(value, false) ? "true" : "false");
            } else {
              sb.append(value);
            }
          } else {
            // For a date list, the column and operator just written are cut back to the last '(',
            // so the chain from appendDateInValue follows it, e.g. (CloseDate = d1 OR CloseDate =
            // d2).
            if(isList) {
              sb.replace(sb.lastIndexOf("(") + 1, sb.length(), "");
            } else {
              String formatted = "";
              try {
                // A value that does not parse as a date is written as given.
                DateFormatter date = DateFormatter.parse(value, false, true);
                if(dataType.endsWith("datetime"))
                  formatted = date.format("yyyy-MM-dd'T'HH:mm:sszzz");
                else if(dataType.endsWith("date"))
                  formatted = date.format("yyyy-MM-dd");
              } catch(Exception e) {}
              if(!formatted.equals(""))
                value = formatted;
            }
            sb.append(value);
          }
        } else {
          // Single values are quoted here, with an empty value becoming ''; lists and subqueries
          // already carry their own quoting.
          if(!isList && !isSubquery) {
            if(StringUtil.isEmpty(value))
              value = "''";
            else
              value = quoteSoqlString(value);
          }
          String originalOperator = criterion.getOperatorString();
          // A multipicklist compared with = or != needs its value in parentheses, e.g. includes
          // ('a'); IN lists already have them.
          if((operator.equals("includes") || operator.equals("excludes")) && (originalOperator.equals("=") || originalOperator.equals("!=")))
            value = "(" + value + ")";
          sb.append(value);
        }
      }
      sb.append(")");
    }

    // Unsupported criteria throw, or in lenient mode are recorded; nothing reaches the caller's
    // buffer, since the write above was either skipped or went to a fresh buffer.
    if(!supported) {
      if(!lenient)
        throw new ChannelException("Evaluation", "The specified criteria cannot be supported by SOQL.");
      unsupportedCriteria.add(criterion);
    }
  }

  /**
   * A call compared to: a date literal the service knows as its SOQL literal (YESTERDAY,
   * LAST_N_DAYS:30), else a call the driver evaluates, over constant arguments, as its value
   * (GETDATE()); null for others.
   */
  private String functionValue(FunctionNode call) throws Exception {
    FunctionRegistry registry = new FunctionRegistry((ConnectionContext)context);
    ArrayList<String> args = new ArrayList<String>();
    for(AbstractNode arg : call.getArguments()) {
      // Any argument that is not a literal, such as a column, means the call has no fixed value.
      if(!(arg instanceof Literal))
        return null;
      args.add(((Literal)arg).getValue().getText(null));
    }
    // A date range literal the query table accepts is written as its upper-cased name, with only
    // the first argument kept after the colon.
    if(registry.resolveFunction(call) instanceof DateRangeLiteral && registry.hasFunction(statement.getName(), call))
      return call.getFunctionName().toUpperCase() + (args.isEmpty() ? "" : ":" + args.get(0));
    FunctionDefinition function = registry.getLocalFunction(call);
    // Otherwise a function the driver evaluates runs on the argument texts; a null result leaves
    // the call unsupported.
    Object result = function == null ? null : function.evaluate(args.toArray());
    return result == null ? null : result.toString();
  }

  public boolean isSupportedFunction(AggregateFunction function) {
    // Same name test as appendFunction, without writing anything.
    boolean supported = false;
    String[] functions = FunctionRegistry.SUPPORTED_FUNCTIONS;
    for(String func : functions) {
      if(StringUtil.matches(func, function.getName())) {
        supported = true;
        break;
      }
    }
    return supported;
  }

  private void appendDateInValue(StringBuffer sb, String dataType, String value, boolean notIn, String columnName) {
    String formatted = "";
    try {
      // The value is reformatted by the column type when it parses as a date and kept as given
      // otherwise; an empty value adds nothing.
      DateFormatter date = DateFormatter.parse(value, false, true);
      if(dataType.endsWith("datetime"))
        formatted = date.format("yyyy-MM-dd'T'HH:mm:sszzz");
      else if(dataType.endsWith("date"))
        formatted = date.format("yyyy-MM-dd");
    } catch(ChannelException ex) {}
    if(!formatted.equals(""))
      value = formatted;
    if(!StringUtil.isEmpty(value)) {
      if(sb.length() > 0)
        sb.append(notIn ? " AND " : " OR ");
      sb.append(columnName).append(notIn ? " != " : " = ").append(value);
    }
  }

  //Reads the start and end dates of a getDeleted query from its criteria
  private void checkGetDeletedRange(BaseExpression expression, String[] relatedFields) throws ChannelException {
    if(expression == null)
      return;

    if(expression instanceof LogicalExpression2) {
      LogicalExpression2 logical = (LogicalExpression2)expression;
      // The left side is checked before the operator, so an error on the left is reported first.
      checkGetDeletedRange((BaseExpression)logical.getLeft(), relatedFields);
      switch(logical.getOperator()) {
        case Or:
          // An OR anywhere in the criteria is refused; only ANDs of range comparisons are
          // accepted.
          throw new ChannelException("InvalidGetDeletedQuery", "The GetDeleted query should be of the form: GETDELETED FROM TABLE WHERE [last updated column name] > DateTime AND [last updated column name] < DateTime;");
        default:
          checkGetDeletedRange((BaseExpression)logical.getRight(), relatedFields);
          break;
      }
    } else {
      // A NOT is not one of the accepted forms.
      if(!(expression instanceof FilterCriterion))
        throw new ChannelException("InvalidGetDeletedQuery", "The GetDeleted query should be of the form: GETDELETED FROM TABLE WHERE [last updated column name] > DateTime AND [last updated column name] < DateTime;");
      FilterCriterion criterion = (FilterCriterion)expression;
      String name = criterion.getLeftName();
      String operator = criterion.getOperatorString();
      boolean found = false;
      if(relatedFields != null) {
        for(int i = 0; i < relatedFields.length; i++) {
          if(StringUtil.matches(name, relatedFields[i])) {
            found = true;
            break;
          }
        }
      }
      // The comparison must be on a related range column with <, <=, > or >=; anything else,
      // including =, is refused.
      if(!found || !operator.equals("<") && !operator.equals(">") && !operator.equals("<=") && !operator.equals(">="))
        throw new ChannelException("InvalidGetDeletedQuery", "The GetDeleted query should be of the form: GETDELETED FROM TABLE WHERE [last updated column name] > DateTime AND [last updated column name] < DateTime;");

      String date = "";
      String value;
      try {
        value = criterion.getRight().getType().format((String)null);
      } catch(Exception e) {
        throw new ChannelException("", ErrorFormatter.format(e));
      }
      try {
        // An unparsable date leaves the bound as an empty string, which makes getStartDate or
        // getEndDate parse again on the next call.
        date = DateFormatter.parse(value, false, true).format("yyyy-MM-dd'T'HH:mm:sszzz");
      } catch(Exception e) {}
      // When a bound is given twice, the last comparison read sets it.
      if(operator.equals("<") || operator.equals("<="))
        endDate = date;
      if(operator.equals(">") || operator.equals(">="))
        startDate = date;
    }
  }

  public void setGroupableFields(FieldInfo[] fields) {
    groupableFields = fields;
  }

  public void setWithMetadata(boolean withMetadata) {
    this.withMetadata = withMetadata;
  }

  private String getParentTableKey(String expression) {
    // Lower-cased text before the first dot, or the whole expression when there is none, e.g.
    // Contacts.Name gives contacts.
    int end = expression.indexOf(".") > 0 ? expression.indexOf(".") : expression.length();
    return expression.toLowerCase().substring(0, end);
  }

  private String groupAliasFor(String alias, int index) {
    // Aliases up to 25 characters are kept; longer ones become GroupField plus the index, e.g.
    // Opportunity_CloseDateField, 26 characters, becomes GroupField1.
    if(alias.length() <= 25)
      return alias;
    return "GroupField" + index;
  }

  private boolean hasChildColumn(ArrayList<String> childIdCols, String key) {
    // Same prefix test as the subselect loop, so a subselect is written only when it selects at
    // least one column.
    for(String col : childIdCols) {
      if(col.toLowerCase().startsWith(key))
        return true;
    }
    return false;
  }

  private FieldReference firstFieldArgument(AggregateFunction function) {
    for(AbstractNode arg : function.getArguments()) {
      // Depth-first: the first field found among the arguments or in any nested aggregate wins,
      // and none gives null.
      FieldReference ref = arg instanceof AggregateFunction ? firstFieldArgument((AggregateFunction)arg) : arg instanceof FieldReference ? (FieldReference)arg : null;
      if(ref != null)
        return ref;
    }
    return null;
  }

  private FieldInfo[] getTableFields(String tableName_raw, String relatedFieldCSV, String table) throws ChannelException {
    Vector<String> tableNames = new Vector<String>();
    tableNames.add(table);
    // The key is lower-cased to match getFieldsByTable, so an empty table name, which is skipped
    // there, yields null.
    return getFieldsByTable(tableName_raw, relatedFieldCSV, tableNames).get(table.toLowerCase());
  }

  //Returns the available fields of each of the given tables, keyed by lower case table name
  private Hashtable<String,FieldInfo[]> getFieldsByTable(String tableName_raw, String relatedFieldCSV, Vector<String> tableNames) throws ChannelException {
    try {
      Hashtable<String,FieldInfo[]> ret = new Hashtable<String,FieldInfo[]>();
      for(String t : tableNames) {
        // Null or empty names are skipped; any metadata failure is rethrown as a ChannelException
        // with a formatted message.
        if(t == null || t.length() <= 0)
          continue;
        FieldInfo[] fields = FieldMetadataProvider.listFields(context,tableName_raw,relatedFieldCSV,t);
        ret.put(t.toLowerCase(),fields);
      }
      return ret;
    } catch(Exception e) {
      throw new ChannelException("",ErrorFormatter.format(e));
    }
  }


  static String quoteSoqlString(String v) {
    // SOQL escapes a backslash with a backslash, so a\b is sent as 'a\\b'.
    String ret = SqlFormatter.format(new TypedString(v.replace("\\", "\\\\"),StringType.Str));
    // A doubled quote inside the formatted literal is turned into a backslash-escaped quote, e.g.
    // a result of 'it''s' becomes 'it\'s'; the empty literal '' is left as it is.
    if(!ret.equals("''") && ret.substring(1,ret.length()-1).contains("''")) {
      ret = "'"+ret.substring(1,ret.length()-1).replace("''","\\'")+"'";
    }
    return ret;
  }


  public ReportBase getStatement() {
    return statement;
  }

  /** A column as the builder writes it: its SOQL expression and the table it resolved to. */
  private static class ColumnReference {
    /**
     * expression is the text written; tableName is the column's table or the query table;
     * tableAlias is the table a join path resolved to, empty otherwise; columnName is the bare
     * name; selectAlias is an outer report's column name that replaces expression in nested
     * queries.
     */
    String expression, tableName, tableAlias, columnName, selectAlias;
  }

}
