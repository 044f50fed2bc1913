package ValreTor;

/** Collects the tables of a SELECT (the FROM table, then the joined ones) that a policy takes. */
public class RowCollector {
  public static ColumnList<Row> collect(ReportDefinition report, RowCopyPolicy policy) {
    ColumnList<Row> rows = new ColumnList<Row>();
    add(rows, report.getRoot(), Context.SimpleTable, policy);
    for (JoinSpec join : report.getJoins()) {
      add(rows, join.getTable(), Context.JoinPart, policy);
    }
    return rows;
  }

  private static void add(ColumnList<Row> rows, Row row, Context context, RowCopyPolicy policy) {
    if (row != null && policy.acceptsRow(row, context) && !policy.rejectsRow(row, context)) {
      rows.add(policy.copyRow(row, context));
    }
  }
}
