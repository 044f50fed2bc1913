package ValreTor;

import org.w3c.dom.Element;

/**
 * Op salesforceAddRow: the SOAP create call whose whole body is input "soapbody" (built by
 * SalesforceOperation.executeSoapBatches); one row per record: success, id, errors_statuscode,
 * errors_message. With "throwsoaperrors" (AllOrNone) the call is all or none, and the record that
 * failed (not those rolled back with it) fails the operation with the service's error.
 */
public class AddRowOperation extends SoapOperation {

	@Override
	protected String method(OperationContext context) {
		return "create";
	}

	@Override
	protected String body(OperationContext context) {
		return context.getInput("soapbody");
	}

	@Override
	protected String headers(OperationContext context) {
		return StringUtil.toBoolean(context.getInput("throwsoaperrors"), false)
				? "<AllOrNoneHeader xmlns=\"" + NS + "\"><allOrNone>true</allOrNone></AllOrNoneHeader>" : "";
	}

	@Override
	protected void writeRow(OperationContext context, Element result) throws ChannelException {
		if (StringUtil.toBoolean(context.getInput("throwsoaperrors"), false) && "false".equals(StringUtil.toNonNull(SoapOperation.text(result, "success")))) {
			for (Element errors : children(result, "errors")) {
				if (!"ALL_OR_NONE_OPERATION_ROLLED_BACK".equals(text(errors, "statusCode"))) throw new ChannelException(text(errors, "statusCode"), text(errors, "statusCode") + ": " + text(errors, "message"));
			}
		}
		super.writeRow(context, result);
	}

	@Override
	public String getOperationName() {
		return "salesforceAddRow";
	}
}
