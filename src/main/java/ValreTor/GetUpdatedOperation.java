package ValreTor;

import org.w3c.dom.Element;

/** Op salesforceGetUpdated: the SOAP getUpdated call: the ids of the records of objecttype updated between startdate and enddate, one row (Id) each. */
public class GetUpdatedOperation extends SoapOperation {

	@Override
	protected String method(OperationContext context) {
		return "getUpdated";
	}

	@Override
	protected String body(OperationContext context) throws ChannelException {
		return element("sObjectType", context.getInput("objecttype")) + element("startDate", dateTime(context.getInput("startdate")))
				+ element("endDate", dateTime(context.getInput("enddate")));
	}

	/** A date-time as the service reads it (UTC). */
	static String dateTime(String value) throws ChannelException {
		if (StringUtil.isBlank(value)) {
			return value;
		}
		return DateFormatter.parse(value, false, true).format("yyyy-MM-dd'T'HH:mm:ss'Z'", true);
	}

	@Override
	protected void writeRow(OperationContext context, Element result) throws ChannelException {
		for (Element id : children(result, "ids")) {
			context.createRow().setValue("Id", id.getTextContent());
			context.writeRow();
		}
	}

	@Override
	public String getOperationName() {
		return "salesforceGetUpdated";
	}
}
