package ValreTor;

/** Op salesforceDeleteRow: the SOAP delete call, otherwise as AddRowOperation. */
public class DeleteRowOperation extends AddRowOperation {

	@Override
	protected String method(OperationContext context) {
		return "delete";
	}

	@Override
	public String getOperationName() {
		return "salesforceDeleteRow";
	}
}
