package ValreTor;

/** Op salesforceCreateBatch: adds a batch (input aggregate, as contenttype CSV or XML) to the Bulk v1 job of input id (jobid); its batchInfo. */
public class CreateBatchOperation extends BulkOperation {

	@Override
	protected String[] request(OperationContext context) {
		String type = StringUtil.defaultIfBlank(context.getInput("contenttype"), "XML").toUpperCase();
		return new String[] { "POST", input(context, "id", "jobid") + "/batch", type.contains("CSV") ? "text/csv; charset=UTF-8" : "application/xml; charset=UTF-8",
				context.getInput("aggregate") };
	}

	@Override
	public String getOperationName() {
		return "salesforceCreateBatch";
	}
}
