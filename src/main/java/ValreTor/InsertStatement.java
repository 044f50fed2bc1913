package ValreTor;

/** INSERT INTO table (columns) VALUES (values): each column holds its value. */
public class InsertStatement extends ReportBase {
  public InsertStatement(Row table) {
    super(table);
  }

  public ReportBase getSource() {
    return this;
  }
}
