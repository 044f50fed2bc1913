package ValreTor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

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
		JsonObject report = runReport(context, "?includeDetails=true", StringUtil.isBlank(filter) ? null : buildReportJson(filter));
		JsonArray columns = report.getAsJsonObject("reportMetadata").getAsJsonArray("detailColumns");
		JsonObject total = report.getAsJsonObject("factMap").getAsJsonObject("T!T");
		// The row's names are the columns in the report's order (a reply row: names set by value are lower-cased).
		HashMap<String, Integer> indexes = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < columns.size(); i++) {
			indexes.put(columns.get(i).getAsString(), i);
		}
		for (JsonElement row : total == null ? new JsonArray() : total.getAsJsonArray("rows")) {
			JsonArray cells = row.getAsJsonObject().getAsJsonArray("dataCells");
			Vector<String> values = new Vector<String>();
			for (int i = 0; i < cells.size() && i < columns.size(); i++) {
				JsonElement label = cells.get(i).getAsJsonObject().get("label");
				values.add(label == null || label.isJsonNull() ? null : label.getAsString());
			}
			ResultHandler2 out = context.createRow();
			out.setIndexes(indexes);
			out.setNames(values);
			context.writeRow();
		}
	}

	/** The report reportid's JSON at its path (the run, or "/describe"), posted the body when there is one. */
	protected JsonObject runReport(OperationContext context, String path, String body) throws ChannelException {
		String server = this.properties.getProperty("serverurl");
		String base = StringUtil.defaultIfBlank(context.getInput("reporturl"), server.substring(0, server.indexOf("/services/"))).replaceAll("/+$", "");
		HttpRequest request = new HttpRequest(context.getSettings());
		request.setUrl(base + "/services/data/v" + this.connection.getApiVersion() + "/analytics/reports/" + context.getInput("reportid") + path);
		request.setAuthorization("Bearer " + this.properties.getProperty("sessionid"));
		request.setContentType("application/json");
		HttpConnection connection = new HttpConnection(request, false);
		if (body != null) {
			connection.setBody(body);
		}
		ResultParser parser = new ResultParser();
		try {
			return JsonParser.parseString(parser.readResponse(connection)).getAsJsonObject();
		} catch (BulkException e) {
			throw new ChannelException("GetCustomReport", StringUtil.defaultIfBlank(parser.errorRequest(), e.getMessage()));
		}
	}

	@Override
	public String getOperationName() {
		return "salesforceGetCustomReport";
	}
}
