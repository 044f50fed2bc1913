package ValreTor;

import java.util.ArrayList;

/** The data source's view of a statement: which of its calls are aggregates it computes. */
public class DataSourceSchema {
  static final String[] AGGREGATES = { "AVG", "COUNT", "COUNT_BIG", "COUNT_DISTINCT", "MIN", "MAX", "SUM" };

  /** The aggregate calls of the statement's select list. */
  public QueryAnalysis analyzeQuery(SqlSelectBuilder builder) {
    ArrayList<FunctionNode> aggregates = new ArrayList<FunctionNode>();
    ReportBase report = builder.getQuery().getReport();
    for (Object column : report == null ? new ColumnList() : report.getColumns()) {
      if (column instanceof FunctionNode && StringUtil.toList(AGGREGATES).contains(((FunctionNode) column).getFunctionName().toUpperCase())) {
        aggregates.add((FunctionNode) column);
      }
    }
    return new QueryAnalysis(aggregates);
  }
}
