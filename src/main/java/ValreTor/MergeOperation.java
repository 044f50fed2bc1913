package ValreTor;

/** Op salesforceMerge: the SOAP merge call: the records recordtomergeids (one or two, comma-separated) of objecttype merged into masterrecordid; one row: Id, Success, Errors_statusCode, Errors_message, MergedRecordIds, UpdatedRelatedIds. */
public class MergeOperation extends SoapOperation {

	@Override
	protected String method(OperationContext context) {
		return "merge";
	}

	@Override
	protected String body(OperationContext context) throws ChannelException {
		StringBuilder body = new StringBuilder("<request><masterRecord xsi:type=\"ns:" + StringUtil.escapeXml(context.getInput("objecttype"))
				+ "\" xmlns:ns=\"urn:sobject.enterprise.soap.sforce.com\"><ns:Id>" + StringUtil.escapeXml(context.getInput("masterrecordid")) + "</ns:Id></masterRecord>");
		Properties2 inputs = context.getInputItem();
		for (int i = 0; i < inputs.getCount("recordtomergeids"); i++) {
			for (String id : StringUtil.split(inputs.getValueAt("recordtomergeids", i), true, ",")) {
				body.append(element("recordToMergeIds", id));
			}
		}
		return body.append("</request>").toString();
	}

	@Override
	public String getOperationName() {
		return "salesforceMerge";
	}
}
