package ValreTor;

/** Op salesforceUpsertRow: the SOAP upsert call, otherwise as AddRowOperation. */
public class UpsertRowOperation extends AddRowOperation {

	@Override
	protected String method(OperationContext context) {
		return "upsert";
	}

	@Override
	public String getOperationName() {
		return "salesforceUpsertRow";
	}
}
