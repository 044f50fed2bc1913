package ValreTor;

/** A statement kind the grammar does not have. */
public class SelectVariableStatement extends ReportBase {
  public SelectVariableStatement(Row table) {
    super(table);
  }
}
