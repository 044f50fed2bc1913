package ValreTor;

/** A statement kind the grammar does not have. */
public class UpsertStatement extends ReportBase {
  public UpsertStatement(Row table) {
    super(table);
  }

  public ReportBase getSource() {
    return this;
  }
}
