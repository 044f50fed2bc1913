package ValreTor;

/** A column that stands for a statement parameter. */
public class ParameterColumn extends Column {
  public ParameterColumn(String name) {
    super(name);
  }
}
