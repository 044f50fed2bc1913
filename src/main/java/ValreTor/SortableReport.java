package ValreTor;

import java.util.ArrayList;

/** A SELECT: columns, FROM with joins, WHERE, GROUP BY, HAVING, ORDER BY. */
public class SortableReport extends ReportBase implements SelectStatement {
  final ColumnList<JoinSpec> joins = new ColumnList<JoinSpec>();
  final ColumnList<AbstractNode> groupings = new ColumnList<AbstractNode>();
  final ColumnList<SortItem> orderBy = new ColumnList<SortItem>();
  BaseExpression having;
  db dataSource;

  public SortableReport(Row root) {
    super(root);
  }

  public void setDataSource(db dataSource) {
    this.dataSource = dataSource;
  }

  public db getDataSource() {
    return dataSource;
  }

  public ColumnList<JoinSpec> getJoins() {
    return joins;
  }

  public ColumnList<AbstractNode> getGroupings() {
    return groupings;
  }

  public BaseExpression getHaving() {
    return having;
  }

  public ColumnList<SortItem> getOrderBy() {
    return orderBy;
  }

  public ColumnList<SortItem> getSortItems() {
    return orderBy;
  }

  public Row getEntity() {
    return root;
  }

  @Override
  ArrayList<Row> getRows() {
    ArrayList<Row> rows = super.getRows();
    for(JoinSpec join : joins)
      rows.add(join.getTable());
    return rows;
  }
}
