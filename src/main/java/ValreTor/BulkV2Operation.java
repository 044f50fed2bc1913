package ValreTor;

/**
 * Base of the Bulk v2 ingest job operations (requests under .../jobs/ingest/ with a bearer token).
 * One whose output() names an output sets it true when the service accepts the request instead of
 * writing the reply's rows.
 */
public abstract class BulkV2Operation extends BulkOperation {

	/** The output set true for an accepted request; null: the reply's rows are written. */
	protected String output() {
		return null;
	}

	@Override
	protected boolean v2() {
		return true;
	}

	@Override
	void writeRows(OperationContext context, String reply) throws ChannelException {
		if (output() == null) {
			super.writeRows(context, reply);
			return;
		}
		context.setOutput(output(), "true");
		context.pushOutput();
	}
}
