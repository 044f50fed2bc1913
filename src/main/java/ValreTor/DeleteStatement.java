package ValreTor;

/** DELETE FROM table WHERE ... */
public class DeleteStatement extends ReportBase {
  public DeleteStatement(Row table) {
    super(table);
  }

  public ReportBase getCriteria() {
    return this;
  }
}
