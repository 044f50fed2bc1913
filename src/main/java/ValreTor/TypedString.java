package ValreTor;

/** A value with the kind of SQL literal it is to be written as. */
public class TypedString {
  final String value;
  final StringType type;

  public TypedString(String value, StringType type) {
    this.value = value;
    this.type = type;
  }
}
