package ValreTor;

/** Resolves the functions a statement calls (FunctionRegistry). */
public interface FunctionResolver {
  /** The function of that name in a category: 1 the driver's, 2 the data source's, 0 either. */
  FunctionDefinition getFunction(String name, int category) throws Exception;

  FunctionDefinition resolveFunction(FunctionNode function) throws Exception;

  void addUserFunction(FunctionDefinition function) throws Exception;

  /** True when the data source can evaluate the call (it can be pushed to the source). */
  boolean hasFunction(String tableName, FunctionNode function);
}
