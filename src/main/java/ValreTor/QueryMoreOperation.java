package ValreTor;

/**
 * Op salesforceQueryMore: the next page of a query, from input "querylocator", through the SOAP
 * queryMore call; otherwise as SalesforceQueryOperation.
 */
public class QueryMoreOperation extends SalesforceQueryOperation {

	@Override
	protected String[] call(OperationContext context) {
		return new String[] { "queryMore", "queryLocator", context.getInput("querylocator") };
	}

	@Override
	public String getOperationName() {
		return "salesforceQueryMore";
	}
}
