package ValreTor;

/** An ALTER statement. */
public class AlterStatement extends ReportBase {
  public AlterStatement(Row table) {
    super(table);
  }
}
