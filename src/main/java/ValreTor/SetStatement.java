package ValreTor;

/** A statement kind the grammar does not have. */
public class SetStatement extends ReportBase {
  public SetStatement(Row table) {
    super(table);
  }
}
