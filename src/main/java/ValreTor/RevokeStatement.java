package ValreTor;

/** A statement kind the grammar does not have. */
public class RevokeStatement extends ReportBase {
  public RevokeStatement(Row table) {
    super(table);
  }
}
