package ValreTor;

import java.util.ArrayList;
import java.util.List;

public class SalesforceProvider extends ProviderBase {
  public SalesforceProvider (){
    // baseConfig can only be a static member, since instance fields cannot be read in the argument
    // to super().
    super(baseConfig);
  }

  /**
   * The ops the scripts call, by name. A statement's ops run in its context (the run's "session"
   * service; a context of their own outside a statement) with the input item's values as their
   * inputs, and the rows they write are handed on to rows.
   */
  @Override
  public void execute(String op, ResultRecord input, ResultSet context, RowHandler rows) throws ChannelException {
    SalesforceConnection connection = (SalesforceConnection) context.getService("connection");
    OperationContext session = (OperationContext) context.getService("session");
    if (session == null) {
      session = new SessionContext(connection);
    }
    if (op.equalsIgnoreCase("salesforceadoTestConnection")) {
      connection.login();
    } else if (op.equalsIgnoreCase("salesforceadoCloseConnection")) {
      connection.logout();
    } else if (op.equalsIgnoreCase("salesforceadoSelect")) {
      push(context, rows, session.collect(new SoqlSelectCommand(), inputs(session, input)), "");
    } else if (op.matches("(?i)salesforceado(ExecuteOperation|DownloadAttachment|DownloadDocument|UploadAttachment|UploadDocument|CreateSchema|CreateReportSchema)")) {
      // DownloadAttachment's op is one SalesforceOperation.createOperation knows by its own name;
      // the other procedures' file ops are run here by theirs.
      Operation operation = op.equalsIgnoreCase("salesforceadoDownloadDocument") ? new DownloadDocumentOperation()
          : op.toLowerCase().startsWith("salesforceadoupload") ? new UploadAttachmentOperation(op.equalsIgnoreCase("salesforceadoUploadDocument"))
          : op.toLowerCase().endsWith("schema") ? new SchemaFileOperation(op.equalsIgnoreCase("salesforceadoCreateReportSchema"))
          : SalesforceOperation.createOperation(op.equalsIgnoreCase("salesforceadoExecuteOperation") ? input.get("operationname") : op);
      push(context, rows, run(operation, session, inputs(session, input)), "sf:");
    } else if (op.matches("(?i)salesforceado(Add|Update|Delete|CreateTable|AlterTable|DropTable)")) {
      // The statement's data and schema changes (SYS_DATA.RSD and SYS_TABLES.RSD POST, MERGE, DELETE).
      push(context, rows, run(op.toLowerCase().endsWith("table") ? new DdlCommand() : new DmlCommand(), session, inputs(session, input)), "");
    } else if (op.equalsIgnoreCase("salesforceadoListTables") || op.equalsIgnoreCase("salesforceadoListColumns")) {
      push(context, rows, run(op.equalsIgnoreCase("salesforceadoListTables") ? new TableListing() : new SchemaColumnLoader(), session, inputs(session, input)), "");
    } else if (op.equalsIgnoreCase("coreInstallLicense")) {
      // SYS_ACTIVATELICENSE / SYS_INSTALLTRIALLICENSE: the licence stand-in grants no key and no trial.
      throw new JsonException(op, LicenseManager.getLicenseDesc());
    } else if (op.equalsIgnoreCase("coreClearMetadataCache")) {
      connection.clearMetadataCache(input.get("CacheType"), input.get("Name"));
    } else if (op.equalsIgnoreCase("salesforceadoGetDeleted")) {
      // GETDELETED FROM T WHERE date > a AND date < b: the records of T deleted in that range.
      SoqlQuery query = session.getAttribute("query");
      SoqlQueryBuilder range = new SoqlQueryBuilder(connection, query.getReport());
      ResultHandler2 inputs = inputs(session, input);
      inputs.setValue("objecttype", query.getReport().getTableName());
      inputs.setValue("startdate", range.getStartDate());
      inputs.setValue("enddate", range.getEndDate());
      push(context, rows, session.collect(new GetDeletedOperation(), inputs), "");
    } else if (op.equalsIgnoreCase("salesforceadoCloseResultSet")) {
      StateStore store = session.getAttribute("statestore");
      BulkIterator iterator = store == null ? null : (BulkIterator) store.remove("bulkiterator");
      if (iterator != null && iterator.cursor != null) {
        iterator.cursor.close();
      }
      if (session instanceof PageProvider) {
        ((PageProvider) session).setNext(null);
      }
    } else {
      throw new JsonException(op, "The operation " + op + " is not supported.");
    }
  }

  /** Runs an op as SalesforceOperation.execute does (once more after a fresh login); the rows it wrote. */
  private static ResultHandler2[] run(Operation operation, OperationContext session, ResultHandler2 inputs) throws ChannelException {
    List<ResultHandler2> written = new ArrayList<ResultHandler2>();
    SalesforceOperation.execute(operation, session, inputs, new OperationCallback() {
      @Override
      public void onResult(QueryResult result) {
        written.add(result);
      }
    });
    return written.toArray(new ResultHandler2[0]);
  }

  /** An op's inputs: the input item's values (each attribute's first). */
  private static ResultHandler2 inputs(OperationContext session, ResultRecord input) throws ProviderException {
    ResultHandler2 inputs = session.createProperties();
    for (String name : input.getNames()) {
      inputs.setValue(name, input.get(name));
    }
    return inputs;
  }

  /**
   * Hands the rows an op wrote on as script rows, each name under the op's namespace prefix (the
   * operations' outputs are sf: names, which scripts map back to bare ones), every value of a name
   * (name#1, name#2, ...); a null value stays null, so a script item a row is mapped into keeps no
   * earlier row's value of that name.
   */
  private static void push(ResultSet context, RowHandler rows, ResultHandler2[] written, String prefix) throws ChannelException {
    for (ResultHandler2 row : written) {
      ResultRecord record = new ResultRecord("row");
      for (String name : row.getNames()) {
        for (int i = 0; i < row.getCount(name); i++) {
          record.set(name.indexOf(':') < 0 ? prefix + name : name, i + 1, row.getValueAt(name, i));
        }
      }
      rows.handleRow(context, record);
    }
  }
}
