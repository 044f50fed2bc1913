package ValreTor;

/**
 * A comparison: left operator right. IN takes a ValueList or a SubqueryExpression on the right; IS
 * and IS NOT take the NULL literal.
 */
public class FilterCriterion extends BaseExpression {
  private final AbstractNode left;
  private final ComparisonOperator operator;
  private final AbstractNode right;

  public FilterCriterion(AbstractNode left, ComparisonOperator operator, AbstractNode right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  public AbstractNode getLeft() {
    return left;
  }

  public AbstractNode getRight() {
    return right;
  }

  public AbstractNode getColumn() {
    return left;
  }

  public AbstractNode getValue() {
    return right;
  }

  public ComparisonOperator getComparison() {
    return operator;
  }

  public boolean isNegated() {
    return operator == ComparisonOperator.NOT_IN || operator == ComparisonOperator.IS_NOT;
  }

  public String getOperatorString() {
    return operator.getText();
  }

  public String getOperator() {
    return operator.getText();
  }

  /** The key of a column side (Table.Column when it names a table), else null. */
  public String getLeftName() {
    return left instanceof Column ? ((Column)left).getKey() : null;
  }

  public String getRightName() {
    return right instanceof Column ? ((Column)right).getKey() : null;
  }

  public String getColumnName() {
    return left instanceof Column ? ((Column)left).getName() : null;
  }

  /** A comparison of two constants (1 = 1) is constant, its value the comparison's. */
  @Override
  public boolean isConstant() {
    return left.isConstant() && right.isConstant();
  }

  @Override
  public ExpressionValue getType() {
    try {
      return isConstant() ? evaluate() : super.getType();
    } catch (Exception e) {
      return super.getType();
    }
  }

  @Override
  public Object clone() {
    return new FilterCriterion(left, operator, right);
  }
}
