package ValreTor;

/** Op salesforceCloseJobV2: sets the state of the Bulk v2 job jobid (UploadComplete by default, or Aborted); outputs Closed. */
public class CloseJobV2Operation extends BulkV2Operation {

	@Override
	protected String output() {
		return "Closed";
	}

	@Override
	protected String[] request(OperationContext context) {
		return new String[] { "PATCH", context.getInput("jobid"), "application/json; charset=UTF-8",
				"{\"state\":\"" + StringUtil.defaultIfBlank(context.getInput("state"), "UploadComplete") + "\"}" };
	}

	@Override
	public String getOperationName() {
		return "salesforceCloseJobV2";
	}
}
