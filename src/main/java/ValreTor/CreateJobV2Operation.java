package ValreTor;

/** Op salesforceCreateJobV2: creates a Bulk v2 ingest job (objectname, action, externalidcolumn, columndelimiter, lineending); its job info. */
public class CreateJobV2Operation extends BulkV2Operation {

	@Override
	protected String[] request(OperationContext context) {
		String external = context.getInput("externalidcolumn");
		return new String[] { "POST", "", "application/json; charset=UTF-8", "{\"object\":\"" + context.getInput("objectname") + "\",\"operation\":\""
				+ StringUtil.toNonNull(context.getInput("action")).toLowerCase() + "\",\"contentType\":\"CSV\""
				+ (StringUtil.isBlank(external) ? "" : ",\"externalIdFieldName\":\"" + external + "\"") + ",\"columnDelimiter\":\""
				+ StringUtil.defaultIfBlank(context.getInput("columndelimiter"), "COMMA").toUpperCase() + "\",\"lineEnding\":\""
				+ StringUtil.defaultIfBlank(context.getInput("lineending"), "LF").toUpperCase() + "\"}" };
	}

	@Override
	public String getOperationName() {
		return "salesforceCreateJobV2";
	}
}
