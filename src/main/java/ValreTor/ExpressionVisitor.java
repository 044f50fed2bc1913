package ValreTor;

/** Visits the leaf expressions of a filter tree. */
public interface ExpressionVisitor {
  void visit(BaseExpression expression) throws Exception;
}
