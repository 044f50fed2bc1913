package ValreTor;

import org.w3c.dom.Element;

/** Op salesforceConvertLead: the SOAP convertLead call, one leadConverts per value of the inputs (LeadId#, ConvertedStatus#, AccountId#, ...); one row per lead: AccountId, ContactId, LeadId, OpportunityId, Success, Errors. */
public class ConvertLeadOperation extends SoapOperation {

	private static final String[] FIELDS = { "accountId", "contactId", "convertedStatus", "doNotCreateOpportunity", "leadId", "opportunityName",
			"overwriteLeadSource", "ownerId", "sendNotificationEmail" };

	@Override
	protected String method(OperationContext context) {
		return "convertLead";
	}

	@Override
	protected String body(OperationContext context) throws ChannelException {
		Properties2 inputs = context.getInputItem();
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < Math.max(1, inputs.getCount("leadid")); i++) {
			body.append("<leadConverts>");
			for (String field : FIELDS) {
				String value = inputs.getCount(field) > i ? inputs.getValueAt(field, i) : inputs.getCount(field) > 0 ? inputs.getValue(field) : null;
				body.append(element(field, value));
			}
			body.append("</leadConverts>");
		}
		return body.toString();
	}

	@Override
	protected void writeRow(OperationContext context, Element result) throws ChannelException {
		ResultHandler2 row = context.createRow();
		for (String name : new String[] { "AccountId", "ContactId", "LeadId", "OpportunityId", "Success" }) {
			row.setValue(name, text(result, Character.toLowerCase(name.charAt(0)) + name.substring(1)));
		}
		for (Element errors : children(result, "errors")) {
			row.addValue("Errors", text(errors, "statusCode") + ": " + text(errors, "message"));
		}
		context.writeRow();
	}

	@Override
	public String getOperationName() {
		return "salesforceConvertLead";
	}
}
