package ValreTor;

/** A SELECT used as a value, as in x IN (SELECT ...). */
public class SubqueryExpression extends AbstractNode {
  private final SortableReport query;

  public SubqueryExpression(SortableReport query) {
    this.query = query;
  }

  public StatementNode getQuery() {
    return query;
  }

  @Override
  public Object clone() {
    return new SubqueryExpression(query);
  }

  @Override
  protected void copyFrom(AbstractNode src) {
  }
}
