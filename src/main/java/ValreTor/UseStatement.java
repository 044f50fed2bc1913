package ValreTor;

/** A statement kind the grammar does not have. */
public class UseStatement extends ReportBase {
  public UseStatement(Row table) {
    super(table);
  }
}
