package ValreTor;

/**
 * A function known by its name and type only: one the data source evaluates (the built-ins of the
 * ServerSideFunctions setting, the aggregates over a table, names left to the source), so the
 * driver has no evaluation of its own for it.
 */
public class GenericFunction extends ScalarFunctionBase {
  private final boolean aggregate;
  protected boolean builtin = true;

  public GenericFunction(String name, int dataType, int minArgs, int maxArgs) {
    this(name, dataType, minArgs, maxArgs, false);
  }

  public GenericFunction(String name, int dataType, int minArgs, int maxArgs, boolean aggregate) {
    super(name, dataType, minArgs, maxArgs);
    this.aggregate = aggregate;
  }

  GenericFunction(String name, int dataType, int minArgs, int maxArgs, boolean aggregate, boolean builtin) {
    this(name, dataType, minArgs, maxArgs, aggregate);
    this.builtin = builtin;
  }

  @Override
  public boolean isBuiltin() {
    return builtin;
  }

  @Override
  public boolean isAggregate() {
    return aggregate;
  }

  @Override
  public Object evaluate(Object[] args) throws Exception {
    throw ErrorFactory.create("Functions", "The function {0} is not evaluated by the driver.", getName());
  }
}
