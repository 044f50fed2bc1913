package ValreTor;

import java.util.List;

/** What DataSourceSchema found in a statement. */
public class QueryAnalysis {
  private final List<FunctionNode> aggregates;

  public QueryAnalysis(List<FunctionNode> aggregates) {
    this.aggregates = aggregates;
  }

  public List<FunctionNode> getAggregates() {
    return aggregates;
  }
}
