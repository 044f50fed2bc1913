package ValreTor;

/** A column selected for internal use and not shown. The grammar has no such form. */
public class HiddenColumn extends Column {
  public HiddenColumn(String name) {
    super(name);
  }

  @Override
  public Object clone() {
    Column copy = new HiddenColumn(name);
    copy.copyFrom(this);
    return copy;
  }
}
