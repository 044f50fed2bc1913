package ValreTor;

/**
 * Base of the functions the driver evaluates itself, one row at a time: name, result type and the
 * number of arguments taken (maxArgs -1 = any number).
 */
public abstract class ScalarFunctionBase implements FunctionDefinition {
  protected final TypeConverter converter = new TypeConverter();
  private final String name;
  private final int dataType;
  private final int minArgs;
  private final int maxArgs;

  protected ScalarFunctionBase(String name, int dataType, int minArgs, int maxArgs) {
    this.name = name;
    this.dataType = dataType;
    this.minArgs = minArgs;
    this.maxArgs = maxArgs;
  }

  @Override
  public String getName() {
    return name;
  }

  public String getFunctionName() {
    return name;
  }

  @Override
  public int getDataType() {
    return dataType;
  }

  /** Fails unless the number of arguments is in the function's range. */
  protected void checkArguments(Object[] args) throws Exception {
    int count = args == null ? 0 : args.length;
    if (count < minArgs || (maxArgs >= 0 && count > maxArgs)) {
      throw ErrorFactory.create("Functions", "Wrong number of arguments for the function {0}: {1}.", name, count);
    }
  }

  protected void validateArguments(Object[] args) throws Exception {
    checkArguments(args);
  }

  protected boolean isNull(Object value) {
    return value == null;
  }
}
