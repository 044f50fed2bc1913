package ValreTor;

/** Turns the parse tree of a condition into the expression tree that is resolved and folded. */
public class ResolveContext {
  /** AND/OR nodes become LogicalExpressions; any other node a leaf, constant when the node is. */
  public Expression toExpression(AbstractNode node) {
    if (node instanceof LogicalExpression2) {
      return new LogicalExpression((LogicalExpression2) node, null, null, false);
    }
    return new NodeExpression(node);
  }

  /** A leaf: its constant value is the node's (TRUE, FALSE, NULL = unknown, other values) when the node is constant. */
  static class NodeExpression implements Expression {
    private final AbstractNode node;

    NodeExpression(AbstractNode node) {
      this.node = node;
    }

    @Override
    public void resolve(ResolveContext context) {
    }

    @Override
    public ConstantValue getConstantValue() {
      if (!node.isConstant()) {
        return null;
      }
      ExpressionValue value = node.getType();
      if (value.getType() == ValueType.BOOLEAN) {
        return value.toBoolean(false) ? ConstantValues.TRUE : ConstantValues.FALSE;
      }
      return value.getType() == ValueType.NULL ? ConstantValues.UNKNOWN : new ConstantValue(value.getText(null));
    }

    @Override
    public boolean isConstant() {
      return node.isConstant();
    }

    @Override
    public boolean isDeterministic() {
      return true;
    }

    @Override
    public boolean isNullable() {
      return true;
    }

    @Override
    public String getName() {
      return null;
    }
  }
}
