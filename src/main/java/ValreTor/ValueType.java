package ValreTor;

/** The kind of a literal value. */
public enum ValueType {
  STRING, NUMBER, BOOLEAN, DATE, NULL, UNKNOWN
}
