package ValreTor;

/** How SqlFormatter writes a TypedString. */
public enum StringType {
  Str
}
