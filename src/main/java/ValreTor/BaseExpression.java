package ValreTor;

/** A node that is a condition: a comparison, AND/OR, NOT. */
public abstract class BaseExpression extends AbstractNode implements QueryCriteria {
  public boolean isVolatile() {
    return false;
  }

  public void resolve() throws Exception {
  }

  public void accept(ExpressionVisitor visitor) throws Exception {
    visitor.visit(this);
  }

  @Override
  protected void copyFrom(AbstractNode src) {
  }
}
