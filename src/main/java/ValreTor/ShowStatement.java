package ValreTor;

/** A SHOW statement; the grammar does not have one. The show type 4 is columns, 33 tables. */
public class ShowStatement extends ReportBase {
  private final int showType;

  public ShowStatement(Row table, int showType) {
    super(table);
    this.showType = showType;
  }

  public int getShowType() {
    return showType;
  }
}
