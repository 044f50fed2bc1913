package ValreTor;

/** The type of a call's result: the column it gives. */
public class ColumnExpressionType extends ExpressionType {
  public ColumnExpressionType(ColumnDefinition column, ExpressionValue constant) {
    super(column, constant);
  }
}
