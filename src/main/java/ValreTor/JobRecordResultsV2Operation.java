package ValreTor;

/** Op salesforceJobRecordResultsV2: the records of the Bulk v2 job jobid in recordstate successful, failed (default) or unprocessed, one row each. */
public class JobRecordResultsV2Operation extends BulkOperation {

	@Override
	protected boolean v2() {
		return true;
	}

	@Override
	protected String[] request(OperationContext context) {
		String state = StringUtil.defaultIfBlank(context.getInput("recordstate"), "failed").toLowerCase().replaceAll("results$", "");
		return new String[] { "GET", context.getInput("jobid") + "/" + state + "Results/", null, null };
	}

	@Override
	public String getOperationName() {
		return "salesforceJobRecordResultsV2";
	}
}
