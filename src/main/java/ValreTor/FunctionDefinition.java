package ValreTor;

/**
 * A function the SQL layer knows: its name and result type, where it is evaluated (a built-in one
 * is evaluated by the data source, so a call to it can be pushed to the source), and its
 * evaluation by the driver.
 */
public interface FunctionDefinition {
  String getName();

  /** The java.sql.Types code of the result; -99 when the arguments decide it. */
  int getDataType();

  /** By default a scalar function the driver evaluates, nullable and deterministic. */
  default boolean isBuiltin() {
    return false;
  }

  default boolean isAggregate() {
    return false;
  }

  default boolean isNullable() {
    return true;
  }

  default boolean isDeterministic() {
    return true;
  }

  Object evaluate(Object[] args) throws Exception;

  /** The result column the call gives for arguments of these types. */
  default ExpressionType resolveType(ExpressionType[] parameters) throws Exception {
    return new ColumnExpressionType(new ColumnDefinition(-1, "", "", "", "", getName(), getName(), getDataType(), 0, 0, 0, 0,
        false, false, false, true, isNullable(), false, false, null, null, null), null);
  }
}
