package ValreTor;

import java.util.Iterator;

/**
 * Resolves column references against the table rows of a query.
 */
final class ColumnResolver extends QueryTransformer {

  /** Column resolver. */
  private final SchemaProvider resolver;

  /** List of possible candidates. */
  private final ColumnList<Row> candidates;

  /** First error found. */
  private Exception error = null;

  /**
   * Creates a resolver for the table rows of the given report.
   * 
   * @throws Exception
   */
  public ColumnResolver(final ReportDefinition report, final SchemaProvider resolver) throws Exception {
    // Candidate rows are collected once, so tables added to the report later are not seen.
    candidates = RowCollector.collect(report, new TableRowPolicy());
    this.resolver = resolver;
  }

  @Override
  protected Row transformRow(Row row) throws Exception {
    // Rows pass through unchanged. Only column references are rewritten.
    return row;
  }

  @Override
  protected Column resolveColumn(Column column) throws Exception {

    // Columns that already have a value are kept as they are.
    if (column.getValue() != null) {
      return column;
    }

    if (!(column instanceof ColumnReference)) {
      return super.resolveColumn(column);
    }
    
    // Leave parameters untouched.
    if (column instanceof ParameterColumn) {
      return column;
    }

    ColumnReference col = (ColumnReference) column;

    // A column the SQL qualified names its table already (its name may be in other tables too).
    if (col.getRow() != null) {
      return col;
    }

    // Without a schema provider, references stay unqualified and no error is recorded.
    if (null == resolver) {
      return col;
    }

    // Iterate thru candidates, so we keep the original order of the
    // table rows.
    ColumnList candidates2 = new ColumnList();
    Iterator iter = candidates.iterator();
    while (iter.hasNext()) {
      Row row = (Row) iter.next();
      FieldInfo[] fields = resolver.getFields(row.getCatalog(), row.getSchema(), row
          .getTable());
      // Tables with no field information are skipped, so a column cannot resolve to them.
      if (null == fields || 0 == fields.length) {
        continue;
      }

      for (int n = 0; n < fields.length; n++) {
        FieldInfo field = fields[n];
        // Names match without regard to case. The break makes sure a table is added at most once.
        if (StringUtil.equalsIgnoreCase(field.getName(), col.getName())) {
          candidates2.add(row);
          break;
        }
      }

    } // While

    // No ambigous columns!
    if (candidates2.size() > 1) {
      // Only the first error is kept. Later errors still return the column unchanged, so
      // resolution goes on.
      if (error == null) {
        error = SqlErrors.create(null, "Column '{0}' " + "is ambiguous.", new Object[] { column.getName() });
      }
      return column;
    }

    // Must have at least one candidate.
    if (candidates2.size() == 0) {
      if (error == null) {
        error = SqlErrors.create(null, "Unknown column '{0}'.", new Object[] { column.getName() });
      }
      return column;
    }

    // Exactly one table matched at this point.
    Row tableRow = (Row) candidates2.get(0);

    ColumnReference result;
    if (col.hasAlias()) {
      // The new reference names the table only by its alias, and the catalog and schema are not
      // carried over.
      result = new FieldReference(new Row(tableRow.getAlias()), col
          .getName(), col.getAlias());
    } else {
      result = new FieldReference(new Row(tableRow.getAlias()), col
          .getName());
    }

    return result;
  }

  /**
   * Gets the error found.
   */
  public Exception getError() {
    return error;
  }

  /**
   * Row policy that copies plain table rows.
   */
  class TableRowPolicy implements RowCopyPolicy {
    @Override
    public Row copyRow(Row row, Context context) {
      return new Row(row.getCatalog(), row.getSchema(), row
          .getTable(), row.getAlias());
    }

    @Override
    public boolean acceptsRow(Row row, Context context) {
      // Plain tables are always accepted. Join parts are accepted only when they have neither a
      // join type nor a join condition.
      if (Context.SimpleTable == context) {
        return true;
      }
      return Context.JoinPart == context && null == row
          .getJoinType() && null == row.getJoinCondition();
    }

    @Override
    public boolean rejectsRow(Row row, Context context) {
      return false;
    }
  }
}
