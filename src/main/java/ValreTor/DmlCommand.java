package ValreTor;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Ops salesforceadoAdd, salesforceadoUpdate, salesforceadoDelete (SYS_DATA.RSD POST, MERGE,
 * DELETE): the statement (context attribute "query") changes the service's records through
 * SalesforceOperation.executeOperation (SOAP), or executeBulkQuery with UseBulkAPI. Its rows are the connection's local table of the
 * statement's table when a batch filled one, else the statement's own: the INSERT's values, or
 * for UPDATE and DELETE the Ids its WHERE selects (with the SET values). Each record's outcome
 * is a row of the local table LastResultInfo (its columns SOAP_RESULTS, or BULK_RESULTS as
 * executeBulkQuery logs a record, or a batch not waited for); each record changed a row of the
 * output (id, success, created). A record of the statement's own that fails fails the statement
 * with the service's error; a batch's failed records are only in LastResultInfo. The outcomes are
 * the connection's last batch (sys_identity), numbered on the connection. The statement's rows
 * are dropped when it ends, failed or not.
 */
public class DmlCommand extends SalesforceOperation implements Operation, OperationCallback {
	static final String[] SOAP_RESULTS = { "Success", "ErrorStatusCode", "ErrorMessage", "Status", "Operation", "Id" };
	static final String[] BULK_RESULTS = { "Success", "Processed", "ErrorStatusCode", "ErrorMessage", "RowsAffected", "BatchId", "JobId", "TableName", "Id" };

	@Override
	public void execute(OperationContext context) throws ChannelException {
		initialize(context);
		OperationType type = getOperationType();
		String operation = type == OperationType.INSERT ? ADD_ROW_OPERATION : type == OperationType.UPDATE ? UPDATE_ROW_OPERATION
				: type == OperationType.DELETE ? DELETE_ROW_OPERATION : UPSERT_ROW_OPERATION;
		if (type == OperationType.INSERT && this.query.getQueryText().toLowerCase().contains("[externalidcolumn]")) {
			operation = UPSERT_ROW_OPERATION;
		}
		SalesforceClient client = ((SalesforceConnection) this.connection).getClient();
		String table = getTableName();
		ColumnList<Column> columns = getSelectColumns();
		if ((type == OperationType.UPDATE || type == OperationType.DELETE) && columns.stream().noneMatch(c -> c.getName().equalsIgnoreCase("Id"))) {
			columns.add(0, new Column("Id")); // the record to update or delete is named by its Id
		}
		boolean batch;
		boolean bulk = StringUtil.toBoolean(this.connection.getValue("UseBulkAPI"), false);
		try {
			batch = client.hasResult(table);
			if (!batch) {
				fillTable(client, table, type);
			}
			client.createTable(SalesforceClient.ROW_RESULT, fields(bulk ? BULK_RESULTS : SOAP_RESULTS));
			if (bulk) {
				executeBulkQuery(this);
				// a record's logged outcome (WaitForBulkResults), else a batch's for each record it sent
				for (Vector logged : client.getRows(SalesforceClient.ROW_RESULT)) {
					for (int n = logged.get(1) == null ? StringUtil.toInt((String) logged.get(4)) : 1; n > 0; n--) {
						ResultRow result = new ResultRow();
						result.put("success", logged.get(0));
						result.put("errors_statuscode", logged.get(2));
						result.put("errors_message", logged.get(3));
						result.put("id", logged.get(8));
						this.results.add(result);
					}
				}
			} else {
				executeOperation(operation, this);
			}
		} catch (ChannelException e) {
			throw e;
		} catch (Exception e) {
			throw new ChannelException("", ErrorFormatter.format(e));
		} finally {
			client.dropTable(table);
		}
		if (!bulk) {
			writeResults(this.results, operation);
		}
		List<Properties2> outcomes = new ArrayList<Properties2>();
		for (Object record : this.results) {
			Properties2 outcome = RowFactory.create();
			outcome.set("Id", ((ResultRow) record).getField("id"));
			outcome.set("Success", ((ResultRow) record).getField("success"));
			outcome.set("Created", ((ResultRow) record).getField("created"));
			outcome.set("ErrorStatusCode", ((ResultRow) record).getField("errors_statuscode"));
			outcome.set("ErrorMessage", ((ResultRow) record).getField("errors_message"));
			outcomes.add(outcome);
		}
		BatchInfo last = ((SalesforceConnection) this.connection).getLastBatch();
		String batchId = String.valueOf(last == null ? 1 : StringUtil.toInt(last.getBatchId()) + 1);
		((SalesforceConnection) this.connection).setLastBatch(new BatchInfo(this.query.getReport().getRow(), this.query, batchId, outcomes));
		for (Object record : this.results) {
			ResultRow result = (ResultRow) record;
			if (!"true".equals(result.getField("success"))) {
				if (!batch) {
					throw new ChannelException(result.getField("errors_statuscode"), result.getField("errors_statuscode") + ": " + result.getField("errors_message"));
				}
				continue;
			}
			ResultHandler2 row = context.createRow();
			for (String name : new String[] { "id", "success", "created" }) {
				row.setValue(name, result.getField(name));
			}
			context.writeRow();
		}
	}

	/** Keeps each record's outcome. */
	@Override
	public void handleResponse(ResultHandler2 result) throws ChannelException {
		ResultRow row = new ResultRow();
		for (String name : result.getNames()) {
			row.put(name.toLowerCase(), result.getValue(name));
		}
		this.results.add(row);
	}

	/** The statement's own rows as the local table: its columns, for UPDATE and DELETE one row per record its WHERE selects. */
	private void fillTable(SalesforceClient client, String table, OperationType type) throws Exception {
		List<String> names = new ArrayList<String>();
		Vector values = new Vector();
		ColumnList<Column> columns = getSelectColumns();
		for (int i = 0; columns != null && i < columns.size(); i++) {
			AbstractNode value = columns.get(i).getValueExpression();
			names.add(columns.get(i).getName());
			values.add(value instanceof Literal ? ((Literal) value).getValue().getText(null) : null);
		}
		client.createTable(table, fields(names.toArray(new String[0])));
		if (type == OperationType.UPDATE || type == OperationType.DELETE) {
			for (String id : selectIds(table)) {
				Vector row = new Vector(values);
				row.set(0, id);
				client.writeRow(table, row);
			}
		} else {
			client.writeRow(table, values);
		}
	}

	/** Text columns of these names. */
	static FieldInfo[] fields(String[] names) {
		FieldInfo[] fields = new FieldInfo[names.length];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new FieldInfo(names[i], java.sql.Types.VARCHAR, 0);
		}
		return fields;
	}

	/** The Ids of the records the statement's WHERE selects. */
	private List<String> selectIds(String table) throws ChannelException {
		getFieldMetadataFor(table);
		ReportDefinition select = new ReportDefinition(this.query.getReport().getRow());
		select.setFilter(this.query.getReport().getFilter());
		String where = new SoqlQueryBuilder(this.connection, select).buildWhereClause();
		if (StringUtil.isBlank(where) && select.getFilter() != null) {
			throw new ChannelException("", "The WHERE clause can't be sent to the service.");
		}
		ResultHandler2 inputs = this.context.createProperties();
		StringUtil.copyParams(this.properties, inputs, false);
		String object = this.queryRunner.resolveTableName(table);
		inputs.setValue("query", "SELECT Id FROM " + object + (StringUtil.isBlank(where) ? "" : " WHERE " + where));
		inputs.setValue("aliasmapping", object.toLowerCase() + ".id=Id");
		List<String> ids = new ArrayList<String>();
		for (ResultHandler2 row : this.context.collect(new SalesforceQueryOperation(), inputs)) {
			ids.add(row.getValue("Id"));
		}
		return ids;
	}
}
