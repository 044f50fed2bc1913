package ValreTor;

/** Op salesforceGetBatchResults: the results of batch batchid of the Bulk v1 job jobid: per record id, success, created and errors, empty without (a query batch: its result ids as id). */
public class GetBatchResultsOperation extends BulkOperation {

	@Override
	protected String repeatElement() {
		return "result";
	}

	@Override
	protected String[] request(OperationContext context) {
		return new String[] { "GET", input(context, "jobid", "id") + "/batch/" + context.getInput("batchid") + "/result", null, null };
	}

	@Override
	void writeRows(OperationContext context, String reply) throws ChannelException {
		super.writeRows(new CallContext(context, null, null, null) {
			private ResultHandler2 row;

			@Override
			public ResultHandler2 createRow() throws JsonException {
				return row = context.createRow();
			}

			@Override
			public void writeRow() throws JsonException {
				if (!StringUtil.isEmpty(CallContext.valueOf(row, "error"))) {
					row.setValue("errors_statuscode", row.getValue("error").replaceAll(":.*", ""));
					row.setValue("errors_message", row.getValue("error").replaceAll("^[A-Z_]+:", ""));
				} else if (CallContext.valueOf(row, "errors_statuscode") == null) {
					row.setValue("errors_statuscode", null);
					row.setValue("errors_message", null);
					row.setValue("errors_fields", null);
				}
				if (CallContext.valueOf(row, "result") != null) {
					row.setValue("id", row.getValue("result")); // a query batch's result id
				}
				context.writeRow();
			}
		}, reply);
	}

	@Override
	public String getOperationName() {
		return "salesforceGetBatchResults";
	}
}
