// STAND-IN (part of the stand-in service, StandInService) for the service's Analytics REST report
// runs: /services/data/vXX.X/analytics/reports/<id> (GET runs the report as saved, POST with a
// reportMetadata body runs it with that body's reportFilters, reportBooleanFilter and sortBy;
// ?includeDetails=true) and .../<id>/describe, over the data file's reports ("report <Id> <Name>
// <Object> <Field,...>", a tabular report of the object's fields, columns named Object.Field).
// The rows come from the org through the SOQL evaluator; the session is the bearer token.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class Reports {
	private static final Map<String, String> OPERATORS = Map.of("equals", "=", "notEqual", "!=", "lessThan", "<", "greaterThan", ">",
			"lessOrEqual", "<=", "greaterOrEqual", ">=");

	static void register(StandInService service) {
		service.rest.put("analytics", ex -> run(service, ex));
	}

	private static void run(StandInService service, HttpExchange ex) throws IOException {
		String[] p = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/"); // "", services, data, vXX.X, analytics, reports, id[, describe]
		String[] report = p.length > 6 && p[5].equals("reports") ? service.org.reports.get(p[6]) : null;
		String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^(?i)(Bearer|OAuth)\\s+", "");
		try {
			if (!service.validSession(auth)) {
				reply(ex, 401, error("INVALID_SESSION_ID", "Session expired or invalid"));
			} else if (report == null || p.length > 8 || (p.length == 8 && !p[7].equals("describe"))) {
				reply(ex, 404, error("NOT_FOUND", "The requested resource does not exist"));
			} else {
				reply(ex, 200, report(service.org, report, p.length == 8, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).toString());
			}
		} catch (StandInService.Fault | RuntimeException e) {
			reply(ex, 400, error("BAD_REQUEST", e.getMessage()));
		}
	}

	/** The report's metadata, column infos and (unless describe) its rows under the filters and sort of the body. */
	private static JsonObject report(Org org, String[] report, boolean describe, String body) throws StandInService.Fault {
		Org.SObject object = org.object(report[2]);
		JsonObject meta = new JsonObject(), info = new JsonObject(), out = new JsonObject();
		JsonArray columns = new JsonArray();
		meta.addProperty("id", report[0]);
		meta.addProperty("name", report[1]);
		meta.addProperty("reportFormat", "TABULAR");
		for (String field : report[3].split(",")) {
			Org.Field f = object.field(field);
			JsonObject column = new JsonObject();
			column.addProperty("label", Org.label(f.name));
			column.addProperty("dataType", f.type);
			info.add(object.name + "." + f.name, column);
			columns.add(object.name + "." + f.name);
		}
		meta.add("detailColumns", columns);
		out.add("reportMetadata", meta);
		JsonObject extended = new JsonObject();
		extended.add("detailColumnInfo", info);
		out.add("reportExtendedMetadata", extended);
		if (describe) return out;
		JsonObject given = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("reportMetadata");
		StringBuilder soql = new StringBuilder("SELECT " + report[3] + " FROM " + object.name);
		JsonArray filters = given.has("reportFilters") ? given.getAsJsonArray("reportFilters") : new JsonArray();
		if (filters.size() > 0) {
			String logic = given.has("reportBooleanFilter") && !given.get("reportBooleanFilter").getAsString().isBlank() ? given.get("reportBooleanFilter").getAsString() : "1";
			StringBuilder where = new StringBuilder();
			for (String token : logic.split("(?<=\\d)(?!\\d)|(?<!\\d)(?=\\d)")) {
				if (!token.matches("\\d+")) {
					where.append(token);
					continue;
				}
				JsonObject filter = filters.get(Integer.parseInt(token) - 1).getAsJsonObject();
				JsonElement value = filter.get("value");
				String op = OPERATORS.get(filter.get("operator").getAsString());
				if (op == null) throw new IllegalArgumentException("unknown operator " + filter.get("operator").getAsString());
				where.append(field(filter.get("column").getAsString())).append(' ').append(op).append(' ')
						.append(value.isJsonNull() ? "null" : literal(object.field(field(filter.get("column").getAsString())), value.getAsString()));
			}
			soql.append(" WHERE ").append(where);
		}
		if (given.has("sortBy") && given.getAsJsonArray("sortBy").size() > 0) {
			JsonObject sort = given.getAsJsonArray("sortBy").get(0).getAsJsonObject();
			soql.append(" ORDER BY ").append(field(sort.get("sortColumn").getAsString()))
					.append(sort.get("sortOrder").getAsString().toLowerCase().startsWith("d") ? " DESC" : " ASC");
		}
		Soql.Query q = Soql.parse(org, soql.toString());
		List<List<String>> lines = Bulk.csv(Soql.csv(org, q, q.from.rows), ',');
		JsonArray rows = new JsonArray();
		for (List<String> line : lines.subList(Math.min(1, lines.size()), lines.size())) {
			if (line.size() < columns.size()) continue; // "Records not found for this query"
			JsonArray cells = new JsonArray();
			for (String v : line) {
				JsonObject cell = new JsonObject();
				cell.addProperty("label", v.isEmpty() ? "-" : v);
				cell.addProperty("value", v.isEmpty() ? null : v);
				cells.add(cell);
			}
			JsonObject row = new JsonObject();
			row.add("dataCells", cells);
			rows.add(row);
		}
		JsonObject total = new JsonObject(), facts = new JsonObject();
		total.add("rows", rows);
		facts.add("T!T", total);
		out.add("factMap", facts);
		return out;
	}

	/** A report column's field (Object.Field or Field). */
	private static String field(String column) {
		return column.replaceAll("^.*\\.", "");
	}

	private static String literal(Org.Field f, String value) {
		return f != null && f.type.matches("int|double|currency|percent|boolean|date|datetime") ? value : "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	private static String error(String code, String message) {
		JsonObject e = new JsonObject();
		e.addProperty("errorCode", code);
		e.addProperty("message", message);
		JsonArray list = new JsonArray();
		list.add(e);
		return list.toString();
	}

	private static void reply(HttpExchange ex, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
