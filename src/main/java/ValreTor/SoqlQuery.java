package ValreTor;

/** A parsed SQL statement as the operations read it (the SQL is not SOQL yet: SoqlQueryBuilder makes that). */
public class SoqlQuery extends SqlStatement {
  public SoqlQuery(ReportBase report) {
    super(null, report);
  }

  SoqlQuery(String text, ReportBase report) {
    super(text, report);
  }

  public static SoqlQuery parse(String text) throws ChannelException {
    return new SoqlQuery(text, parseStatement(text));
  }

  public ReportBase getStatement() {
    return report;
  }

  public ReportBase getSource() {
    return report;
  }

  /** The SELECT, or null for another statement. */
  public ReportDefinition getDefinition() {
    return report instanceof ReportDefinition ? (ReportDefinition)report : null;
  }

  public OperationType getType() {
    return getOperation();
  }

  public OperationType getOperationType() {
    return getOperation();
  }

  public InsertStatement getInsertPart() {
    return report instanceof InsertStatement ? (InsertStatement)report : null;
  }

  public UpdateStatement getUpdatePart() {
    return report instanceof UpdateStatement ? (UpdateStatement)report : null;
  }

  public DeleteStatement getDeletePart() {
    return report instanceof DeleteStatement ? (DeleteStatement)report : null;
  }

  public UpsertStatement getUpsertPart() {
    return report instanceof UpsertStatement ? (UpsertStatement)report : null;
  }
}
