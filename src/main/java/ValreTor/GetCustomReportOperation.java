package ValreTor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Op salesforceGetCustomReport: runs the report reportid through the Analytics REST API (at
 * reportUrl, else the session's server), filtered by reportFilter (a WHERE ... ORDER BY ... text,
 * see buildReportJson); one row per detail row, its cells' labels under the report's column names.
 */
public class GetCustomReportOperation extends SalesforceOperation implements Operation {

	@Override
	public void execute(OperationContext context) throws ChannelException {
		initialize(context);
		String filter = context.getInput("reportfilter");
		String server = this.properties.getProperty("serverurl");
		String base = StringUtil.defaultIfBlank(context.getInput("reporturl"), server.substring(0, server.indexOf("/services/"))).replaceAll("/+$", "");
		HttpRequest request = new HttpRequest(context.getSettings());
		request.setUrl(base + "/services/data/v" + this.connection.getApiVersion() + "/analytics/reports/" + context.getInput("reportid") + "?includeDetails=true");
		request.setAuthorization("Bearer " + this.properties.getProperty("sessionid"));
		request.setContentType("application/json");
		HttpConnection connection = new HttpConnection(request, false);
		if (!StringUtil.isBlank(filter)) {
			connection.setBody(buildReportJson(filter));
		}
		ResultParser parser = new ResultParser();
		JsonObject report;
		try {
			report = JsonParser.parseString(parser.readResponse(connection)).getAsJsonObject();
		} catch (BulkException e) {
			throw new ChannelException("GetCustomReport", StringUtil.defaultIfBlank(parser.errorRequest(), e.getMessage()));
		}
		JsonArray columns = report.getAsJsonObject("reportMetadata").getAsJsonArray("detailColumns");
		JsonObject total = report.getAsJsonObject("factMap").getAsJsonObject("T!T");
		for (JsonElement row : total == null ? new JsonArray() : total.getAsJsonArray("rows")) {
			JsonArray cells = row.getAsJsonObject().getAsJsonArray("dataCells");
			ResultHandler2 out = context.createRow();
			for (int i = 0; i < cells.size() && i < columns.size(); i++) {
				JsonElement label = cells.get(i).getAsJsonObject().get("label");
				out.setValue(columns.get(i).getAsString(), label == null || label.isJsonNull() ? null : label.getAsString());
			}
			context.writeRow();
		}
	}

	@Override
	public String getOperationName() {
		return "salesforceGetCustomReport";
	}
}
