package ValreTor;

/** Op salesforceQueryResult: the rows of result file resultid of query batch batchid of the Bulk v1 job jobid. */
public class QueryResultOperation extends BulkOperation {

	@Override
	protected String[] request(OperationContext context) {
		return new String[] { "GET", input(context, "jobid", "id") + "/batch/" + context.getInput("batchid") + "/result/" + context.getInput("resultid"), null, null };
	}

	@Override
	public String getOperationName() {
		return "salesforceQueryResult";
	}
}
