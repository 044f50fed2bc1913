package ValreTor;

/** The link from a nested row to the row that holds it. */
public class ChildRow {
  private final Row row;

  public ChildRow(Row row) {
    this.row = row;
  }

  public Row getRow() {
    return row;
  }
}
