package ValreTor;

/**
 * A node of the resolved (evaluation) expression tree: after resolve, its constant value, or null
 * when the value depends on the row.
 */
public interface Expression {
  void resolve(ResolveContext context) throws Exception;

  ConstantValue getConstantValue();

  boolean isConstant();

  boolean isDeterministic();

  boolean isNullable();

  String getName();
}
