package ValreTor;

/** A statement kind the grammar does not have. */
public class GrantStatement extends ReportBase {
  public GrantStatement(Row table) {
    super(table);
  }
}
