package ValreTor;

/**
 * Op salesforceQueryResult: the rows of result file resultid of query batch batchid of the Bulk v1
 * job jobid; input nextpage (the batches and result files still to read) is the next page's
 * rows@next, none when it is empty.
 */
public class QueryResultOperation extends BulkOperation {

	@Override
	public void execute(OperationContext context) throws ChannelException {
		super.execute(context);
		PageProvider pages = context.getAttribute("pageprovider");
		if (pages != null) {
			pages.setNext(StringUtil.isBlank(context.getInput("nextpage")) ? null : context.getInput("nextpage"));
		}
	}

	@Override
	protected String[] request(OperationContext context) {
		return new String[] { "GET", input(context, "jobid", "id") + "/batch/" + context.getInput("batchid") + "/result/" + context.getInput("resultid"), null, null };
	}

	@Override
	public String getOperationName() {
		return "salesforceQueryResult";
	}
}
