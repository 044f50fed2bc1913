package ValreTor;

/** UPDATE table SET column = value, ... WHERE ...: each column holds its value. */
public class UpdateStatement extends ReportBase {
  public UpdateStatement(Row table) {
    super(table);
  }

  public ReportBase getCriteria() {
    return this;
  }
}
