package ValreTor;

/**
 * Base of the SQL functions written over text (LOG10, SQRT, GETDATE): text arguments in, text out.
 * As an SQL function its name is the class name without "Function", and its result takes the
 * output type its description names (xs:type double or datetime, else text).
 */
public abstract class FunctionBase implements FunctionDefinition {
  public abstract String getDescription();

  public abstract String evaluate(String[] args) throws ChannelException;

  /** As a formatter, [value | name(param, ...)]: the value is the first argument. */
  public String evaluate(String input, String[] parameters) throws ChannelException {
    String[] args = new String[parameters.length + 1];
    args[0] = input;
    System.arraycopy(parameters, 0, args, 1, parameters.length);
    return evaluate(args);
  }

  @Override
  public String getName() {
    return FormatterUtil.getFunctionName(this).toUpperCase();
  }

  @Override
  public int getDataType() {
    String description = getDescription();
    return description.contains("xs:type='double'") ? java.sql.Types.DOUBLE
        : description.contains("xs:type='datetime'") ? java.sql.Types.TIMESTAMP : java.sql.Types.VARCHAR;
  }

  /** A NULL argument gives NULL, as in SQL. */
  @Override
  public Object evaluate(Object[] args) throws Exception {
    String[] texts = new String[args.length];
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        return null;
      }
      texts[i] = TypeConverter.toText(args[i], null);
    }
    String result = evaluate(texts);
    switch (getDataType()) {
      case java.sql.Types.DOUBLE:
        return Double.valueOf(result);
      case java.sql.Types.TIMESTAMP:
        return DateFormatter.parse(result);
      default:
        return result;
    }
  }
}
