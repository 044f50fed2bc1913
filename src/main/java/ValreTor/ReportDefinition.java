package ValreTor;

/** The SELECT statement the parser builds, with DISTINCT, LIMIT and OFFSET (-1 when absent). */
public class ReportDefinition extends SortableReport {
  boolean distinct;
  int rowLimit = -1;
  int rowOffset = -1;

  public ReportDefinition(Row root) {
    super(root);
  }

  /** The tree is always as SoqlQueryBuilder reads it, so it is never rewritten first. */
  public boolean requiresRewrite() {
    return false;
  }

  public boolean isDistinct() {
    return distinct;
  }

  /** The joins: a SELECT that has some is run as a join. */
  public ColumnList<JoinSpec> getFilters() {
    return joins;
  }

  public int getRowLimitValue() {
    return rowLimit;
  }

  public int getRowOffsetValue() {
    return rowOffset;
  }
}
