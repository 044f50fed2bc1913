package ValreTor;

/** A statement kind the grammar does not have. */
public class SearchReport extends ReportBase {
  public SearchReport(Row table) {
    super(table);
  }
}
