package ValreTor;

/** A typed value: the text of a literal (unquoted) with its kind. */
public class ExpressionValue {
  private final ValueType type;
  private final String text;

  public ExpressionValue(ValueType type, String text) {
    this.type = type;
    this.text = text;
  }

  public static ExpressionValue unknown() {
    return new ExpressionValue(ValueType.UNKNOWN, null);
  }

  public ValueType getType() {
    return type;
  }

  public ValueType getValueType() {
    return type;
  }

  /** The length of the value's text (0 for NULL). */
  public int getLength() {
    return text == null ? 0 : text.length();
  }

  /** The java.sql.Types type of the value: a number with a point is DOUBLE, else INTEGER. */
  public int getSqlType() {
    switch (type) {
      case NUMBER:
        return text != null && text.contains(".") ? java.sql.Types.DOUBLE : java.sql.Types.INTEGER;
      case STRING:
        return java.sql.Types.VARCHAR;
      case BOOLEAN:
        return java.sql.Types.BOOLEAN;
      case DATE:
        return java.sql.Types.TIMESTAMP;
      default:
        return java.sql.Types.NULL;
    }
  }

  public boolean toBoolean(boolean defaultValue) {
    return text == null ? defaultValue : StringUtil.toBoolean(text, defaultValue);
  }

  /** The value as text; a NULL value gives nullText. */
  public String getText(String nullText) {
    return text == null || type == ValueType.NULL ? nullText : text;
  }

  public String asString(String nullText) {
    return getText(nullText);
  }

  public String format(String nullText) {
    return getText(nullText);
  }

  /** The text is the same whether or not the connection formats values. */
  public String format(String nullText, boolean formatted) {
    return getText(nullText);
  }
}
