package ValreTor;

/** A statement kind the grammar does not have. */
public class CreateUserStatement extends ReportBase {
  public CreateUserStatement(Row table) {
    super(table);
  }
}
