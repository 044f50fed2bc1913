package ValreTor;

/**
 * A script formatter as an SQL function: NAME(input, param, ...) gives [input | name(param, ...)],
 * read as the given java.sql.Types type (INTEGER or text).
 */
abstract class AdapterBase implements FunctionDefinition {
  private final Formatter formatter;
  private final int dataType;

  protected AdapterBase(Formatter formatter, int dataType) {
    this.formatter = formatter;
    this.dataType = dataType;
  }

  @Override
  public String getName() {
    return FormatterUtil.getFunctionName(formatter).toUpperCase();
  }

  @Override
  public int getDataType() {
    return dataType;
  }

  @Override
  public boolean isDeterministic() {
    return false;
  }

  /** A NULL input gives NULL, as in SQL (the formatter would read an empty input as its default). */
  @Override
  public Object evaluate(Object[] args) throws Exception {
    if (args.length > 0 && args[0] == null) {
      return null;
    }
    String[] parameters = new String[Math.max(0, args.length - 1)];
    for (int i = 0; i < parameters.length; i++) {
      parameters[i] = TypeConverter.toText(args[i + 1], null);
    }
    String result = formatter.evaluate(args.length == 0 ? null : TypeConverter.toText(args[0], null), parameters);
    return dataType == java.sql.Types.INTEGER ? Integer.valueOf(result) : result;
  }
}
