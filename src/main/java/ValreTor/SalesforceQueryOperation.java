package ValreTor;

/**
 * Op salesforceQuery: runs the SOQL of input "query" through the service's SOAP query call in
 * pages of "batchsize" rows. Each record becomes an output row (a parent row once per child record
 * of a JoinTables relationship), its columns named as in "aliasmapping" (key=alias;...); the next
 * page's query locator goes to the page provider, which is cleared on the last page. Inputs
 * "serverurl" and "sessionid" are the session (SessionHelper.prepareSession).
 */
public class SalesforceQueryOperation implements Operation {

	/** The SOAP method and the element that carries its argument. */
	protected String[] call(OperationContext context) {
		return new String[] { "query", "queryString", context.getInput("query") };
	}

	@Override
	public void execute(OperationContext context) throws ChannelException {
		String[] call = call(context);
		SoapClient soap = new SoapClient(context);
		soap.setEndpoint(context.getInput("serverurl"));
		soap.setNamespace(SalesforceConnection.NAMESPACE);
		soap.setMethodName(call[0]);
		soap.setSoapHeader("<SessionHeader xmlns=\"" + SalesforceConnection.NAMESPACE + "\"><sessionId>"
				+ StringUtil.escapeXml(context.getInput("sessionid")) + "</sessionId></SessionHeader>"
				+ "<QueryOptions xmlns=\"" + SalesforceConnection.NAMESPACE + "\"><batchSize>"
				+ StringUtil.toIntOr(context.getInput("batchsize"), 2000) + "</batchSize></QueryOptions>");
		soap.addFieldValue(call[1], call[2]);
		soap.setRootPath("/Envelope/Body/" + call[0] + "Response/result/records");
		soap.setParsingQueryResult(true);
		if (!StringUtil.isEmpty(context.getInput("JoinTables"))) {
			soap.setSObjectTypes(context.getInput("JoinTables"));
		}
		soap.setCaching(true);
		soap.setQueryString(context.getInput("aliasmapping"));
		soap.execute();
		soap.processRecords(context);
		PageProvider pages = context.getAttribute("pageprovider");
		if (pages != null && "true".equals(soap.getDoneValue())) {
			pages.setNext(null);
		}
	}

	@Override
	public String getOperationName() {
		return "salesforceQuery";
	}
}
