package ValreTor;

/** DROP TABLE table */
public class DropStatement extends ReportBase {
  public DropStatement(Row table) {
    super(table);
  }
}
