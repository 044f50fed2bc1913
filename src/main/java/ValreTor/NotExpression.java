package ValreTor;

/** NOT condition. */
public class NotExpression extends BaseExpression {
  private final AbstractNode operand;

  public NotExpression(AbstractNode operand) {
    this.operand = operand;
  }

  public AbstractNode getOperand() {
    return operand;
  }

  @Override
  public Object clone() {
    return new NotExpression(operand);
  }
}
