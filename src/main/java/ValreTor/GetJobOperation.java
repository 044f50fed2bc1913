package ValreTor;

/** Op salesforceGetJob: the Bulk v1 job of input id (jobid): its jobInfo. */
public class GetJobOperation extends BulkOperation {

	@Override
	protected String[] request(OperationContext context) {
		return new String[] { "GET", input(context, "id", "jobid"), null, null };
	}

	@Override
	public String getOperationName() {
		return "salesforceGetJob";
	}
}
