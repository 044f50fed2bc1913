package ValreTor;

/** Writes values as SQL literals. */
public class SqlFormatter {
  /** A string in single quotes, each quote doubled: it's gives 'it''s'. */
  public static String format(TypedString value) {
    return "'" + value.value.replace("'", "''") + "'";
  }
}
