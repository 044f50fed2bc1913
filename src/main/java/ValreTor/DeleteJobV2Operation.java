package ValreTor;

/** Op salesforceDeleteJobV2: deletes the Bulk v2 job jobid; outputs Deleted. */
public class DeleteJobV2Operation extends BulkOperation {

	@Override
	protected boolean v2() {
		return true;
	}

	@Override
	protected String[] request(OperationContext context) {
		return new String[] { "DELETE", context.getInput("jobid"), null, null };
	}

	@Override
	void writeRows(OperationContext context, String reply) throws ChannelException {
		context.setOutput("Deleted", "true");
		context.pushOutput();
	}

	@Override
	public String getOperationName() {
		return "salesforceDeleteJobV2";
	}
}
