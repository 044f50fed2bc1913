package ValreTor;

/** One JOIN of a SELECT: the joined table, the join type and the ON condition. */
public class JoinSpec {
  private final Row table;
  private final JoinType joinType;
  private final AbstractNode criteria;

  public JoinSpec(Row table, JoinType joinType, AbstractNode criteria) {
    this.table = table;
    this.joinType = joinType;
    this.criteria = criteria;
  }

  public Row getTable() {
    return table;
  }

  public Row getEntity() {
    return table;
  }

  public String getTableName() {
    return table.getName();
  }

  public JoinType getJoinType() {
    return joinType;
  }

  public AbstractNode getCriteria() {
    return criteria;
  }
}
