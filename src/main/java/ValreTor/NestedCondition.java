package ValreTor;

/** A condition over a nested query. The grammar has no such form, so the parser never builds one. */
public class NestedCondition extends BaseExpression {
  private SortableReport subquery;

  public SortableReport getSubquery() {
    return subquery;
  }

  @Override
  public Object clone() {
    NestedCondition copy = new NestedCondition();
    copy.subquery = subquery;
    return copy;
  }
}
