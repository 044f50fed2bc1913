package ValreTor;

/** Op salesforceGetBatch: the batchInfo of batch batchid of the Bulk v1 job jobid, or of all its batches. */
public class GetBatchInfo extends BulkOperation {

	@Override
	protected String[] request(OperationContext context) {
		String batch = context.getInput("batchid");
		return new String[] { "GET", input(context, "jobid", "id") + "/batch" + (StringUtil.isBlank(batch) ? "" : "/" + batch), null, null };
	}

	@Override
	public String getOperationName() {
		return "salesforceGetBatch";
	}
}
