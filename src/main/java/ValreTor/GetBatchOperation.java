package ValreTor;

/** Op salesforceGetBatch: the name ReportQuery gives GetBatchInfo. */
public class GetBatchOperation extends GetBatchInfo {

	@Override
	public String getOperationName() {
		return "salesforceGetBatch";
	}
}
