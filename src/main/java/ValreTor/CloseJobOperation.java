package ValreTor;

/** Op salesforceCloseJob: closes the Bulk v1 job of input id (jobid); its jobInfo. */
public class CloseJobOperation extends BulkOperation {

	protected String state() {
		return "Closed";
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
