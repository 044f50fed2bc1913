package ValreTor;

/** A statement kind the grammar does not have. */
public class CreateDatabaseStatement extends ReportBase {
  public CreateDatabaseStatement(Row table) {
    super(table);
  }
}
