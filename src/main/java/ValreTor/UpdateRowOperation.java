package ValreTor;

/** Op salesforceUpdateRow: the SOAP update call, otherwise as AddRowOperation. */
public class UpdateRowOperation extends AddRowOperation {

	@Override
	protected String method(OperationContext context) {
		return "update";
	}

	@Override
	public String getOperationName() {
		return "salesforceUpdateRow";
	}
}
