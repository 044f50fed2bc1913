package ValreTor;

import org.w3c.dom.Element;

/** Op salesforceGetUserInfo: the SOAP getUserInfo call: the session user's information, one row, with the session's serverurl. */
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
	protected void writeRow(OperationContext context, Element result) throws ChannelException {
		ResultHandler2 session = context.createProperties();
		SessionHelper.prepareSession(context, session);
		result.appendChild(result.getOwnerDocument().createElementNS(NS, "serverUrl")).setTextContent(session.getProperty("serverurl"));
		super.writeRow(context, result);
	}

	@Override
	public String getOperationName() {
		return "salesforceGetUserInfo";
	}
}
