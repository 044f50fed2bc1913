package ValreTor;

/**
 * An expression of two operands. A side not given is made, on resolve, from the parse node's side
 * (ResolveContext.toExpression); the subclass folds constant sides with combine.
 */
public abstract class BinaryExpression implements Expression {
  private final String name;
  private Expression left;
  private Expression right;
  private LogicalExpression2 node;
  private ConstantValue constantValue;

  protected BinaryExpression(String name, Expression left) {
    this.name = name;
    this.left = left;
  }

  public void setNode(LogicalExpression2 node) {
    this.node = node;
  }

  public Expression getLeft() {
    return left;
  }

  public Expression getRight() {
    return right;
  }

  @Override
  public void resolve(ResolveContext context) throws Exception {
    if (left == null) {
      left = context.toExpression(node.getLeft());
    }
    if (right == null) {
      right = context.toExpression(node.getRight());
    }
    left.resolve(context);
    right.resolve(context);
  }

  protected abstract ConstantValue combine(ConstantValue left, ConstantValue right);

  protected ConstantValue combineAll(ConstantValue left, ConstantValue right) {
    return combine(left, right);
  }

  protected void setConstantValue(ConstantValue value) {
    constantValue = value;
  }

  @Override
  public ConstantValue getConstantValue() {
    return constantValue;
  }

  @Override
  public boolean isConstant() {
    return constantValue != null;
  }

  @Override
  public boolean isDeterministic() {
    return left.isDeterministic() && right.isDeterministic();
  }

  @Override
  public boolean isNullable() {
    return left.isNullable() || right.isNullable();
  }

  @Override
  public String getName() {
    return name;
  }
}
