package ValreTor;

/** GETDELETED FROM table WHERE ...: the deleted records of a table in a date range. */
public class SimpleReport extends ReportBase {
  public SimpleReport(Row root) {
    super(root);
  }
}
