package ValreTor;

/** The type of an argument of a call: the column it reads, or the constant it is. */
public class ExpressionType {
  private final ColumnDefinition column;
  private final ExpressionValue constant;

  public ExpressionType(ColumnDefinition column, ExpressionValue constant) {
    this.column = column;
    this.constant = constant;
  }

  public ColumnDefinition getColumn() {
    return column;
  }

  public ExpressionValue getConstant() {
    return constant;
  }

  public ExpressionValue getParameter() {
    return constant;
  }
}
