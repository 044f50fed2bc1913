package ValreTor;

import java.util.ArrayList;

/**
 * Rewrites a statement before it is translated: its table (transformRow) and each column of the
 * select list, of function arguments and of the WHERE condition (resolveColumn).
 */
public abstract class QueryTransformer {
  private ReportBase report;

  public void transform(ReportBase report) throws Exception {
    this.report = report;
    report.setTable(transformRow(report.getRoot()));
    ColumnList columns = report.getColumns();
    for (int i = 0; i < columns.size(); i++) {
      columns.set(i, transformNode((AbstractNode) columns.get(i)));
    }
    if (report.getFilter() != null) {
      report.setFilter((BaseExpression) transformNode(report.getFilter()));
    }
  }

  protected Row transformRow(Row row) throws Exception {
    return row;
  }

  /** A function call's arguments are resolved in place; other columns stay. */
  protected Column resolveColumn(Column column) throws Exception {
    if (column instanceof FunctionNode) {
      ArrayList<AbstractNode> arguments = ((FunctionNode) column).getArguments();
      for (int i = 0; i < arguments.size(); i++) {
        arguments.set(i, transformNode(arguments.get(i)));
      }
    }
    return column;
  }

  private AbstractNode transformNode(AbstractNode node) throws Exception {
    if (node instanceof Column) {
      // A table named by its alias or name is the statement's table of that alias or name.
      Column column = resolveColumn((Column) node);
      Row table = column.getRow() == null ? null : report.findRow(column.getRow().getName());
      if (table != null) {
        column.row = table;
      }
      return column;
    }
    if (node instanceof LogicalExpression2) {
      LogicalExpression2 logical = (LogicalExpression2) node;
      return new LogicalExpression2(transformNode(logical.getLeft()), logical.getOperator(), transformNode(logical.getRight()));
    }
    if (node instanceof FilterCriterion) {
      FilterCriterion criterion = (FilterCriterion) node;
      return new FilterCriterion(transformNode(criterion.getLeft()), criterion.getComparison(), transformNode(criterion.getRight()));
    }
    return node;
  }
}
