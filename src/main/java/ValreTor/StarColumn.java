package ValreTor;

/** * or table.* in a select list, and the * of COUNT(*). */
public class StarColumn extends Column {
  public StarColumn(Row row) {
    super("*");
    this.row = row;
  }

  @Override
  public Object clone() {
    Column copy = new StarColumn(row);
    copy.copyFrom(this);
    return copy;
  }
}
