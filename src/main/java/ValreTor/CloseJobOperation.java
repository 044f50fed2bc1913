package ValreTor;

/** Op salesforceCloseJob: closes the Bulk v1 job of input id (jobid); its jobInfo. The job leaves the connection's job cache. */
public class CloseJobOperation extends BulkOperation {

	protected String state() {
		return "Closed";
	}

	@Override
	public void execute(OperationContext context) throws ChannelException {
		super.execute(context);
		SalesforceConnection connection = context.getAttribute("connection");
		if (connection != null) {
			connection.getJobCache().values().removeIf(job -> ((AsyncJobCloser) job).jobId.equals(input(context, "id", "jobid")));
		}
	}

	@Override
	protected String[] request(OperationContext context) {
		return new String[] { "POST", input(context, "id", "jobid"), "application/xml; charset=UTF-8", jobInfo("<state>" + state() + "</state>") };
	}

	@Override
	public String getOperationName() {
		return "salesforceCloseJob";
	}
}
