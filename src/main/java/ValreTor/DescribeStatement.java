package ValreTor;

/** A statement kind the grammar does not have. */
public class DescribeStatement extends ReportBase {
  public DescribeStatement(Row table) {
    super(table);
  }
}
