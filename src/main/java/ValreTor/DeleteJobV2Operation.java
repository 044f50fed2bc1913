package ValreTor;

/** Op salesforceDeleteJobV2: deletes the Bulk v2 job jobid; outputs Deleted. */
public class DeleteJobV2Operation extends BulkV2Operation {

	@Override
	protected String output() {
		return "Deleted";
	}

	@Override
	protected String[] request(OperationContext context) {
		return new String[] { "DELETE", context.getInput("jobid"), null, null };
	}

	@Override
	public String getOperationName() {
		return "salesforceDeleteJobV2";
	}
}
