package ValreTor;

/** EXEC procedure @name = value, ...: the root names the procedure, each column an input. */
public class ExecStatement extends ReportBase {
  public ExecStatement(Row procedure) {
    super(procedure);
  }
}
