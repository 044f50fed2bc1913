package ValreTor;

/** Op salesforceGetUserInfo: the SOAP getUserInfo call: the session user's information, one row. */
public class GetUserInfoOperation extends SoapOperation {

	@Override
	protected String method(OperationContext context) {
		return "getUserInfo";
	}

	@Override
	protected String body(OperationContext context) {
		return "";
	}

	@Override
	public String getOperationName() {
		return "salesforceGetUserInfo";
	}
}
