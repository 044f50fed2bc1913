package ValreTor;

/**
 * A constant or a parameter, made from its SQL text: 'text', a number, TRUE/FALSE, NULL, ? or @name.
 * A date literal (DATE 'x', TIMESTAMP 'x', {d 'x'}, {ts 'x'}) keeps the quoted text and the DATE kind.
 */
public class Literal extends AbstractNode implements ParameterReference {
  private final String text;
  private ExpressionValue value;

  public Literal(String text) {
    this.text = text;
    ValueType type;
    String v = text;
    if(text.startsWith("'")) {
      type = ValueType.STRING;
      v = text.substring(1, text.length() - 1).replace("''", "'");
    } else if(isParameter()) {
      type = ValueType.UNKNOWN;
    } else if(text.equalsIgnoreCase("NULL")) {
      type = ValueType.NULL;
      v = null;
    } else if(text.equalsIgnoreCase("TRUE") || text.equalsIgnoreCase("FALSE")) {
      type = ValueType.BOOLEAN;
    } else {
      type = ValueType.NUMBER;
    }
    this.value = new ExpressionValue(type, v);
  }

  /** A value of that kind, written as it is (a date-time unquoted, as SOQL takes it). */
  public Literal(ValueType type, String value) {
    this(value, new ExpressionValue(type, value));
  }

  Literal(String text, ExpressionValue value) {
    this.text = text;
    this.value = value;
  }

  /** True for ? and @name. */
  public boolean isParameter() {
    return text.equals("?") || text.startsWith("@");
  }

  /** A parameter's name: @name without the @. */
  public String getName() {
    return text.startsWith("@") ? text.substring(1) : text;
  }

  /** Binds a parameter to its value (a prepared statement's). */
  public void setValue(ExpressionValue value) {
    this.value = value;
  }

  public String getText() {
    return text;
  }

  public ExpressionValue getValue() {
    return value;
  }

  @Override
  public ExpressionValue getType() {
    return value;
  }

  @Override
  public boolean isConstant() {
    return !isParameter();
  }

  @Override
  public Object clone() {
    return new Literal(text, value);
  }

  @Override
  protected void copyFrom(AbstractNode src) {
  }
}
