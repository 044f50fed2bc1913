package ValreTor;

/** Op salesforceAbortJob: aborts the Bulk v1 job of input id (jobid); its jobInfo. */
public class AbortJobOperation extends CloseJobOperation {

	@Override
	protected String state() {
		return "Aborted";
	}

	@Override
	public String getOperationName() {
		return "salesforceAbortJob";
	}
}
