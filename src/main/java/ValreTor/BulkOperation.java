package ValreTor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.google.gson.JsonElement;
import org.w3c.dom.Element;

/**
 * Base of the Bulk API operations: one HTTP request under the session (v1 under
 * {@code .../services/async/<ver>/job/} with X-SFDC-Session, v2 under
 * {@code .../services/data/v<ver>/jobs/ingest/} with a bearer token), its reply written as rows:
 * an XML reply one row per repeated element (or its root), a CSV reply one row per record, a JSON
 * reply one row.
 */
public abstract class BulkOperation implements Operation {

	/** Method, path below the job URL (null: none), content type and body of the request. */
	protected abstract String[] request(OperationContext context) throws ChannelException;

	/** The XML element written as a row (the root when it is not found). */
	protected String repeatElement() {
		return "batchInfo";
	}

	protected boolean v2() {
		return false;
	}

	@Override
	public void execute(OperationContext context) throws ChannelException {
		String[] r = request(context);
		if (r[1] == null) {
			return;
		}
		writeRows(context, send(context, r[0], r[1], r[2], r[3]));
	}

	/** Sends the request and returns the reply text; a refused request throws the service's message. */
	String send(OperationContext context, String method, String path, String contentType, String body) throws ChannelException {
		ResultHandler2 session = context.createProperties();
		SessionHelper.prepareSession(context, session);
		String server = session.getProperty("serverurl");
		String version = server.substring(server.indexOf("/c/") + 3, server.lastIndexOf("/"));
		HttpRequest request = new HttpRequest(context.getSettings());
		request.setUrl(v2() ? server.substring(0, server.indexOf("/services/")) + "/services/data/v" + version + "/jobs/ingest/" + path
				: server.substring(0, server.indexOf("/Soap/")) + "/async/" + version + "/job/" + path);
		request.setHeader(v2() ? "Authorization" : "X-SFDC-Session", (v2() ? "Bearer " : "") + session.getProperty("sessionid"));
		if (!"GET".equals(method) && !"POST".equals(method)) {
			request.setMethod(method);
		}
		if (contentType != null) {
			request.setContentType(contentType);
		}
		HttpConnection connection = new HttpConnection(request, false);
		connection.setBody(body);
		ResultParser parser = new ResultParser();
		try {
			return parser.readResponse(connection);
		} catch (BulkException e) {
			String reply = parser.errorRequest();
			String message = reply.contains("exceptionMessage") ? reply.replaceAll("(?s).*<exceptionMessage>(.*)</exceptionMessage>.*", "$1")
					: reply.contains("\"message\"") ? reply.replaceAll("(?s).*\"message\"\\s*:\\s*\"([^\"]*)\".*", "$1") : e.getMessage();
			throw new ChannelException("Bulk", message);
		}
	}

	void writeRows(OperationContext context, String reply) throws ChannelException {
		String text = reply.trim();
		if (text.startsWith("<")) {
			try {
				Element root = SoapOperation.documentFactory().newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
				List<Element> rows = SoapOperation.children(root, repeatElement());
				if (rows.isEmpty() && !root.getLocalName().matches(".*(List|-list)")) {
					rows.add(root);
				}
				for (Element row : rows) {
					ResultHandler2 out = context.createRow();
					if (SoapOperation.children(row, null).isEmpty()) {
						out.setValue(row.getLocalName(), row.getTextContent());
					}
					SoapOperation.flatten(row, "", out);
					if (row.getLocalName().equals("jobInfo")) {
						out.setValue("objectname", SoapOperation.text(row, "object")); // the job's object, output ObjectName
					}
					context.writeRow();
				}
			} catch (ChannelException e) {
				throw e;
			} catch (Exception e) {
				throw new ChannelException("Bulk", "The reply could not be read: " + StringUtil.messageOf(e), e);
			}
		} else if (text.startsWith("{")) {
			ResultHandler2 out = context.createRow();
			for (Map.Entry<String, JsonElement> e : com.google.gson.JsonParser.parseString(text).getAsJsonObject().entrySet()) {
				out.setValue(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			}
			context.writeRow();
		} else if (!text.isEmpty()) {
			List<List<String>> records = csv(text, ',');
			for (int i = 1; i < records.size(); i++) {
				ResultHandler2 out = context.createRow();
				for (int c = 0; c < records.get(0).size() && c < records.get(i).size(); c++) {
					out.setValue(records.get(0).get(c).replace("sf__", ""), records.get(i).get(c).isEmpty() ? null : records.get(i).get(c));
				}
				context.writeRow();
			}
		}
	}

	/** The records of a CSV text with that delimiter (quoted fields may hold delimiters, quotes and line breaks). */
	static List<List<String>> csv(String text, char delimiter) {
		List<List<String>> records = new ArrayList<List<String>>();
		List<String> record = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					field.append(c);
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == delimiter) {
				record.add(field.toString());
				field.setLength(0);
			} else if (c == '\n' || c == '\r') {
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					i++;
				}
				record.add(field.toString());
				field.setLength(0);
				records.add(record);
				record = new ArrayList<String>();
			} else {
				field.append(c);
			}
		}
		if (field.length() > 0 || !record.isEmpty()) {
			record.add(field.toString());
			records.add(record);
		}
		return records;
	}

	static String jobInfo(String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><jobInfo xmlns=\"http://www.force.com/2009/06/asyncapi/dataload\">" + content + "</jobInfo>";
	}

	static String input(OperationContext context, String name, String other) {
		return StringUtil.defaultIfBlank(context.getInput(name), context.getInput(other));
	}
}
