package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The stand-in service's Bulk API (part of the stand-in, see StandInService). v1 under
 * /services/async/<ver>/job (session in X-SFDC-Session): jobs (XML or JSON job infos), CSV or XML
 * batches - a query batch runs through Soql, split by Sforce-Enable-PKChunking's chunkSize into
 * batches of Id ranges -, batch lists, batch infos, results and result files, close and abort. v2
 * ingest jobs under /services/data/vXX.X/jobs/ingest (bearer session): create, upload CSV, state
 * UploadComplete or Aborted (PATCH, or POST with _HttpMethod=PATCH), delete, successful, failed and
 * unprocessed records. A v1 batch is processed when it is added, a v2 job when its upload is
 * complete; both change the in-memory org.
 */
final class Bulk {

	private static final String NS = "http://www.force.com/2009/06/asyncapi/dataload";

	static final class Job {
		String id, object, operation, externalId, contentType = "CSV", state = "Open", concurrency = "Parallel", created, version;
		String delimiter = "COMMA", lineEnding = "LF", error;
		boolean json, v2;
		int chunk, processed, failed;
		final List<Batch> batches = new ArrayList<>();
		final StringBuilder upload = new StringBuilder(); // v2: the CSV data uploaded
		final List<String> header = new ArrayList<>(); // v2: the upload's header
		final List<String[]> results = new ArrayList<>(); // v2: per record {id, created, error, the record's CSV line}
	}

	static final class Batch {
		String id, state = "Completed", message;
		int processed, failed;
		final Map<String, String> files = new LinkedHashMap<>(); // query: result id -> CSV
		final List<String[]> results = new ArrayList<>(); // DML: per record {id, success, created, error}
		boolean xml;
	}

	private final StandInService service;
	private final Org org;
	private final Map<String, Job> jobs = new ConcurrentHashMap<>();
	private final AtomicInteger counter = new AtomicInteger();

	Bulk(StandInService service, HttpServer server) {
		this.service = service;
		this.org = service.org;
		server.createContext("/services/async/", this::v1);
		service.rest.put("jobs", this::v2);
	}

	/** A refused request: its HTTP status, the service's code and message. */
	static final class Refusal extends Exception {
		final int status;
		final String code;

		Refusal(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	private String newId(String prefix) {
		return prefix + org.orgId.substring(3, 9) + String.format("%09d", counter.incrementAndGet());
	}

	private static String now() {
		return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(java.time.LocalDateTime.now(java.time.ZoneOffset.UTC));
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The value of a string or number member of a flat JSON object, or null. */
	static String json(String text, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"((?:\\\\.|[^\"\\\\])*)\"|[-\\w.]+)").matcher(text);
		return !m.find() ? null : m.group(2) != null ? m.group(2).replace("\\\"", "\"").replace("\\\\", "\\") : m.group(1);
	}

	/** An object's fields as XML elements or as a JSON object (numbers and booleans bare). */
	private static String write(String root, boolean json, Object... pairs) {
		StringBuilder sb = new StringBuilder(json ? "{" : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + " xmlns=\"" + NS + "\">");
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] == null) continue;
			String v = String.valueOf(pairs[i + 1]);
			if (json) {
				sb.append(sb.length() > 1 ? "," : "").append('"').append(pairs[i]).append("\":")
						.append(pairs[i + 1] instanceof String ? "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : v);
			} else {
				sb.append('<').append(pairs[i]).append('>').append(Soql.esc(v)).append("</").append(pairs[i]).append('>');
			}
		}
		return sb.append(json ? "}" : "</" + root + ">").toString();
	}

	// ---------------------------------------------------------------- v1

	private void v1(HttpExchange ex) throws IOException {
		boolean json = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json");
		try {
			if (!service.validSession(ex.getRequestHeaders().getFirst("X-SFDC-Session"))) {
				throw new Refusal(400, "InvalidSessionId", "Invalid session id");
			}
			String[] p = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/"); // "", services, async, ver, job, job id, batch, ...
			boolean post = ex.getRequestMethod().equals("POST");
			if (p.length < 5 || !p[4].equals("job")) throw new Refusal(404, "InvalidUrl", "Destination URL not reset. The URL returned from login must be set");
			if (p.length == 5 && post) {
				reply(ex, json, createJob(p[3], body(ex), json, ex.getRequestHeaders().getFirst("Sforce-Enable-PKChunking")));
				return;
			}
			Job job = p.length > 5 ? jobs.get(p[5]) : null;
			if (job == null || job.v2) throw new Refusal(400, "InvalidJob", "Unable to find object: " + (p.length > 5 ? p[5] : ""));
			json = job.json;
			if (p.length == 6 && post) {
				String state = json ? json(body(ex), "state") : StandInService.text(parse(body(ex)), "state");
				if (!"Closed".equals(state) && !"Aborted".equals(state)) throw new Refusal(400, "InvalidJobState", "Invalid state: " + state);
				if (!job.state.equals("Open")) throw new Refusal(400, "InvalidJobState", "Job " + job.id + " is not open");
				job.state = state;
			} else if (p.length == 7 && post) {
				if (!job.state.equals("Open")) throw new Refusal(400, "InvalidJobState", "Job " + job.id + " is not open: " + job.state);
				Batch b = addBatch(job, body(ex), String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
				reply(ex, json, batchInfo(job, b, json));
				return;
			} else if (p.length == 7) {
				StringBuilder sb = new StringBuilder();
				for (Batch b : job.batches) {
					String info = batchInfo(job, b, json);
					sb.append(sb.length() > 0 && json ? "," : "").append(json ? info : info.substring(info.indexOf("?>") + 2).replace(" xmlns=\"" + NS + "\"", ""));
				}
				reply(ex, json, json ? "{\"batchInfo\":[" + sb + "]}" : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><batchInfoList xmlns=\"" + NS + "\">" + sb + "</batchInfoList>");
				return;
			}
			if (p.length <= 6) {
				reply(ex, json, jobInfo(job, json));
				return;
			}
			Batch b = null;
			for (Batch x : job.batches) {
				if (x.id.equals(p[7])) b = x;
			}
			if (b == null || !p[6].equals("batch")) throw new Refusal(400, "InvalidBatch", "Unable to find batch: " + p[7]);
			if (p.length == 8) {
				reply(ex, json, batchInfo(job, b, json));
			} else if (p.length == 9 && job.operation.startsWith("query")) {
				StringBuilder sb = new StringBuilder();
				for (String r : b.files.keySet()) sb.append(json ? (sb.length() > 0 ? ",\"" : "\"") + r + "\"" : "<result>" + r + "</result>");
				reply(ex, json, json ? "[" + sb + "]" : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result-list xmlns=\"" + NS + "\">" + sb + "</result-list>");
			} else if (p.length == 9) {
				reply(ex, b.xml ? "application/xml" : "text/csv", results(b));
			} else if (p.length == 10 && b.files.containsKey(p[9])) {
				reply(ex, "text/csv", b.files.get(p[9]));
			} else {
				throw new Refusal(400, "InvalidBatch", "Unable to find result: " + p[p.length - 1]);
			}
		} catch (Refusal r) {
			StandInService.reply(ex, r.status, json ? "application/json" : "application/xml", json ? write("", true, "exceptionCode", r.code, "exceptionMessage", r.getMessage())
					: write("error", false, "exceptionCode", r.code, "exceptionMessage", r.getMessage()));
		} catch (Exception e) {
			StandInService.reply(ex, 500, "application/xml", write("error", false, "exceptionCode", "ClientInputError", "exceptionMessage", String.valueOf(e)));
		}
	}

	private static void reply(HttpExchange ex, boolean json, String text) throws IOException {
		reply(ex, json ? "application/json" : "application/xml", text);
	}

	/** 201 for a job or batch just created, else 200. */
	private static void reply(HttpExchange ex, String contentType, String text) throws IOException {
		boolean created = ex.getRequestMethod().equals("POST") && !ex.getRequestURI().getPath().replaceAll("/+$", "").matches(".*/job/\\w+");
		StandInService.reply(ex, created ? 201 : 200, contentType, text);
	}

	private static Element parse(String xml) throws Refusal {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			throw new Refusal(400, "InvalidXML", "XML parser error: " + e.getMessage());
		}
	}

	private String createJob(String version, String body, boolean json, String chunking) throws Refusal {
		Job job = new Job();
		Element x = json ? null : parse(body);
		job.operation = json ? json(body, "operation") : StandInService.text(x, "operation");
		String object = json ? json(body, "object") : StandInService.text(x, "object");
		job.externalId = json ? json(body, "externalIdFieldName") : StandInService.text(x, "externalIdFieldName");
		String mode = json ? json(body, "concurrencyMode") : StandInService.text(x, "concurrencyMode");
		String type = json ? json(body, "contentType") : StandInService.text(x, "contentType");
		if (job.operation == null || !job.operation.matches("insert|update|upsert|delete|hardDelete|query|queryAll")) {
			throw new Refusal(400, "InvalidJob", "Invalid operation: " + job.operation);
		}
		if (object == null || org.object(object) == null) throw new Refusal(400, "InvalidJob", "Unable to find object: " + object);
		if (job.operation.equals("upsert") && job.externalId == null) throw new Refusal(400, "InvalidJob", "External ID was blank for " + object);
		if (mode != null && !mode.matches("Parallel|Serial")) throw new Refusal(400, "InvalidJob", "Invalid concurrency mode: " + mode);
		if (type != null && !type.matches("CSV|XML|JSON|ZIP_CSV|ZIP_XML|ZIP_JSON")) throw new Refusal(400, "InvalidJob", "Invalid content type: " + type);
		if (chunking != null && !chunking.matches("(?i)(true|chunkSize=\\d+)(;.*)?")) throw new Refusal(400, "InvalidJob", "Invalid PK chunking header: " + chunking);
		job.object = org.object(object).name;
		job.concurrency = mode == null ? job.concurrency : mode;
		job.contentType = type == null ? job.contentType : type;
		job.json = json;
		job.version = version;
		job.chunk = chunking == null ? 0 : chunking.matches("(?i)chunkSize=\\d+.*") ? Integer.parseInt(chunking.replaceAll("\\D*(\\d+).*", "$1")) : 100000;
		job.id = newId("750");
		job.created = now();
		jobs.put(job.id, job);
		return jobInfo(job, json);
	}

	private String jobInfo(Job j, boolean json) {
		int done = 0, failed = 0, queued = 0;
		for (Batch b : j.batches) {
			if (b.state.equals("Completed")) done++;
			else if (b.state.equals("Failed")) failed++;
			else if (b.state.equals("Queued")) queued++;
		}
		return write("jobInfo", json, "id", j.id, "operation", j.operation, "object", j.object, "createdById", org.userId(), "createdDate", j.created,
				"systemModstamp", j.created, "state", j.state, "externalIdFieldName", j.externalId, "concurrencyMode", j.concurrency,
				"contentType", j.contentType, "numberBatchesQueued", queued, "numberBatchesInProgress", 0, "numberBatchesCompleted", done,
				"numberBatchesFailed", failed, "numberBatchesTotal", j.batches.size(), "numberRecordsProcessed", j.processed, "numberRetries", 0,
				"apiVersion", Double.valueOf(j.version), "numberRecordsFailed", j.failed, "totalProcessingTime", 0, "apiActiveProcessingTime", 0,
				"apexProcessingTime", 0);
	}

	private String batchInfo(Job j, Batch b, boolean json) {
		return write("batchInfo", json, "id", b.id, "jobId", j.id, "state", b.state, "stateMessage", b.message, "createdDate", j.created,
				"systemModstamp", j.created, "numberRecordsProcessed", b.processed, "numberRecordsFailed", b.failed, "totalProcessingTime", 0,
				"apiActiveProcessingTime", 0, "apexProcessingTime", 0);
	}

	/** Adds a batch to the job and processes it; a query batch under PK chunking gives one batch per chunk of Ids. */
	private synchronized Batch addBatch(Job job, String body, String contentType) throws Refusal {
		String media = contentType.replaceAll(";.*", "").trim(), expected = job.contentType.contains("CSV") ? "text/csv" : "application/xml";
		if (!media.equals(expected) && !media.equals("zip/" + expected.replaceAll(".*/", ""))) {
			throw new Refusal(400, "InvalidBatch", "Unsupported content type: " + contentType + " (the job's is " + job.contentType + ")");
		}
		Batch b = new Batch();
		b.id = newId("751");
		job.batches.add(b);
		try {
			if (job.operation.startsWith("query")) {
				Soql.Query q = Soql.parse(org, body);
				if (!q.from.name.equals(job.object)) throw new Soql.Fault("InvalidBatch", "The query's object " + q.from.name + " is not the job's " + job.object);
				List<Map<String, String>> rows = new ArrayList<>(q.from.rows);
				if (job.chunk == 0) {
					b.files.put(newId("752"), Soql.csv(org, q, rows));
					b.processed = count(b);
				} else {
					Soql.csv(org, q, List.of());
					rows.sort(Comparator.comparing(r -> r.get("id")));
					b.state = "NotProcessed";
					for (int i = 0; i < rows.size(); i += job.chunk) {
						Batch c = new Batch();
						c.id = newId("751");
						c.files.put(newId("752"), Soql.csv(org, q, rows.subList(i, Math.min(rows.size(), i + job.chunk))));
						c.processed = count(c);
						job.processed += c.processed;
						job.batches.add(c);
					}
				}
			} else {
				b.xml = contentType.contains("xml");
				for (Map<String, String> record : b.xml ? xmlRecords(body) : csvRecords(body, ',')) {
					String[] r = apply(job, record);
					b.results.add(new String[] { r[0], String.valueOf(r[2] == null), r[1], r[2] });
					if (r[2] != null) b.failed++;
					b.processed++;
				}
			}
		} catch (Soql.Fault e) {
			b.state = "Failed";
			b.message = e.code + " : " + e.getMessage().substring(e.getMessage().indexOf(": ") + 2);
		}
		job.processed += b.processed;
		job.failed += b.failed;
		return b;
	}

	/** The records in a query batch's result files. */
	private static int count(Batch b) {
		int n = 0;
		for (String f : b.files.values()) n += f.startsWith("Records not found") ? 0 : csv(f, ',').size() - 1;
		return n;
	}

	private static String results(Batch b) {
		StringBuilder sb = new StringBuilder(b.xml ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?><results xmlns=\"" + NS + "\">" : "\"Id\",\"Success\",\"Created\",\"Error\"\n");
		for (String[] r : b.results) {
			if (b.xml) {
				sb.append("<result>").append(r[0] == null ? "<id xsi:nil=\"true\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"/>" : "<id>" + r[0] + "</id>");
				if (r[3] != null) {
					sb.append("<errors><message>").append(Soql.esc(r[3].substring(r[3].indexOf(':') + 1))).append("</message><statusCode>")
							.append(r[3].substring(0, r[3].indexOf(':'))).append("</statusCode></errors>");
				}
				sb.append("<success>").append(r[1]).append("</success><created>").append(r[2]).append("</created></result>");
			} else {
				sb.append(Soql.csvCell(r[0] == null ? "" : r[0])).append(',').append(Soql.csvCell(r[1])).append(',').append(Soql.csvCell(r[2])).append(',')
						.append(Soql.csvCell(r[3] == null ? "" : r[3])).append('\n');
			}
		}
		return sb.append(b.xml ? "</results>" : "").toString();
	}

	/** The records of an XML batch: field -> value (xsi:nil: null), a parent by external id as "Relationship.Field". */
	private static List<Map<String, String>> xmlRecords(String body) throws Refusal {
		List<Map<String, String>> records = new ArrayList<>();
		for (Node s = parse(body).getFirstChild(); s != null; s = s.getNextSibling()) {
			if (!(s instanceof Element)) continue;
			Map<String, String> record = new LinkedHashMap<>();
			for (Node f = s.getFirstChild(); f != null; f = f.getNextSibling()) {
				if (!(f instanceof Element)) continue;
				Element e = (Element) f, parent = StandInService.child(e, null), key = StandInService.child(parent, null);
				if (key != null) record.put(e.getLocalName() + "." + key.getLocalName(), key.getTextContent());
				else record.put(e.getLocalName(), "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")) ? null : e.getTextContent());
			}
			records.add(record);
		}
		return records;
	}

	/** The records of a CSV batch under its header: an empty value is left out, #N/A is null. */
	private static List<Map<String, String>> csvRecords(String body, char delimiter) throws Refusal {
		List<List<String>> lines = csv(body, delimiter);
		List<Map<String, String>> records = new ArrayList<>();
		for (int i = 1; i < lines.size(); i++) {
			if (lines.get(i).size() != lines.get(0).size()) throw new Refusal(400, "InvalidBatch", "Records and header differ in length at line " + (i + 1));
			Map<String, String> record = new LinkedHashMap<>();
			for (int c = 0; c < lines.get(0).size(); c++) {
				String v = lines.get(i).get(c);
				if (!v.isEmpty()) record.put(lines.get(0).get(c).trim(), v.equals("#N/A") ? null : v);
			}
			records.add(record);
		}
		return records;
	}

	/** The records of a CSV text (quoted fields may hold delimiters, quotes and line breaks); blank lines are skipped. */
	static List<List<String>> csv(String text, char delimiter) {
		List<List<String>> lines = new ArrayList<>();
		List<String> line = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false, any = false;
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : '\n';
			if (quoted && c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
				cell.append(c);
				i++;
			} else if (c == '"' && (quoted || cell.length() == 0)) {
				quoted = !quoted;
				any = true;
			} else if (!quoted && (c == delimiter || c == '\n' || c == '\r')) {
				if (c != delimiter && !any && line.isEmpty()) continue;
				line.add(cell.toString());
				cell.setLength(0);
				any = c == delimiter;
				if (c != delimiter) {
					lines.add(line);
					line = new ArrayList<>();
				}
			} else {
				cell.append(c);
				any = true;
			}
		}
		return lines;
	}

	/**
	 * Writes one record of a DML job to the org: {id, created, error ("CODE:message") or null}.
	 * "Relationship.Field" names a parent by the value of its external id field.
	 */
	private String[] apply(Job job, Map<String, String> record) {
		Org.SObject o = org.object(job.object);
		Map<String, String> values = new LinkedHashMap<>();
		String id = null;
		boolean created = false;
		try {
			for (Map.Entry<String, String> e : record.entrySet()) {
				int dot = e.getKey().indexOf('.');
				if (e.getKey().equalsIgnoreCase("Id")) {
					id = e.getValue();
				} else if (dot < 0) {
					values.put(e.getKey(), e.getValue());
				} else {
					Org.Field rel = o.relationship(e.getKey().substring(0, dot));
					if (rel == null) throw new Soql.Fault("INVALID_FIELD", "No such relationship '" + e.getKey().substring(0, dot) + "' on " + o.name);
					Org.SObject parent = org.object(rel.refTo.get(0));
					List<String> found = find(parent, e.getKey().substring(dot + 1), e.getValue());
					if (found.size() != 1) {
						throw new Soql.Fault("INVALID_FIELD", "Foreign key external ID: " + e.getValue() + " not found for field " + e.getKey().substring(dot + 1)
								+ " in entity " + parent.name);
					}
					values.put(rel.name, found.get(0));
				}
			}
			switch (job.operation) {
			case "insert":
				if (id != null) values.put("Id", id);
				id = org.write(o, null, values);
				created = true;
				break;
			case "update":
				if (id == null) throw new Soql.Fault("MISSING_ARGUMENT", "Id not specified in an update call");
				org.write(o, id, values);
				break;
			case "upsert":
				String key = job.externalId.equalsIgnoreCase("Id") ? id : values.remove(job.externalId);
				List<String> found = job.externalId.equalsIgnoreCase("Id") ? (id == null ? List.of() : List.of(id)) : find(o, job.externalId, key);
				if (found.size() > 1) throw new Soql.Fault("DUPLICATE_EXTERNAL_ID", job.externalId + ": more than one record found for external id field");
				if (!found.isEmpty()) {
					id = found.get(0);
					org.write(o, id, values);
				} else {
					if (key != null && !job.externalId.equalsIgnoreCase("Id")) values.put(job.externalId, key);
					id = org.write(o, null, values);
					created = true;
				}
				break;
			default:
				org.delete(o, id);
			}
			return new String[] { id, String.valueOf(created), null };
		} catch (Soql.Fault e) {
			return new String[] { id, "false", e.code + ":" + e.getMessage().substring(e.getMessage().indexOf(": ") + 2) };
		}
	}

	/** The ids of the object's rows whose field holds the value. */
	private static List<String> find(Org.SObject o, String field, String value) {
		Org.Field f = o.field(field);
		if (f == null) throw new Soql.Fault("INVALID_FIELD", "No such column '" + field + "' on entity '" + o.name + "'");
		List<String> ids = new ArrayList<>();
		for (Map<String, String> r : o.rows) {
			if (value != null && value.equalsIgnoreCase(r.get(f.name.toLowerCase()))) ids.add(r.get("id"));
		}
		return ids;
	}

	// ---------------------------------------------------------------- v2

	private static final Map<String, Character> DELIMITERS = Map.of("COMMA", ',', "TAB", '\t', "PIPE", '|', "SEMICOLON", ';', "CARET", '^', "BACKQUOTE", '`');

	private void v2(HttpExchange ex) throws IOException {
		try {
			String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
			if (!service.validSession(auth.replaceFirst("^(?i)(Bearer|OAuth)\\s+", ""))) {
				throw new Refusal(401, "INVALID_SESSION_ID", "Session expired or invalid");
			}
			String[] p = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/"); // "", services, data, vXX.X, jobs, ingest, id, ...
			String query = String.valueOf(ex.getRequestURI().getQuery());
			String method = query.matches("(.*&)?_HttpMethod=\\w+.*") ? query.replaceAll("(.*&)?_HttpMethod=(\\w+).*", "$2") : ex.getRequestMethod();
			if (p.length < 6 || !p[5].equals("ingest")) throw new Refusal(404, "NOT_FOUND", "The requested resource does not exist");
			if (p.length == 6 && method.equals("POST")) {
				String body = body(ex);
				Job job = new Job();
				job.v2 = true;
				job.operation = json(body, "operation");
				String object = json(body, "object");
				job.externalId = json(body, "externalIdFieldName");
				if (job.operation == null || !job.operation.matches("insert|update|upsert|delete|hardDelete")) {
					throw new Refusal(400, "INVALIDJOB", "InvalidJob : Invalid operation: " + job.operation);
				}
				if (object == null || org.object(object) == null) throw new Refusal(400, "INVALIDJOB", "InvalidJob : Unable to find object: " + object);
				if (job.operation.equals("upsert") && job.externalId == null) throw new Refusal(400, "INVALIDJOB", "InvalidJob : External ID was blank for " + object);
				job.delimiter = json(body, "columnDelimiter") == null ? "COMMA" : json(body, "columnDelimiter");
				job.lineEnding = json(body, "lineEnding") == null ? "LF" : json(body, "lineEnding");
				if (!DELIMITERS.containsKey(job.delimiter) || !job.lineEnding.matches("LF|CRLF")) {
					throw new Refusal(400, "INVALIDJOB", "InvalidJob : Invalid column delimiter or line ending");
				}
				job.object = org.object(object).name;
				job.version = p[3].substring(1);
				job.id = newId("750");
				job.created = now();
				jobs.put(job.id, job);
				StandInService.reply(ex, 200, "application/json", v2Info(job));
				return;
			}
			Job job = p.length > 6 ? jobs.get(p[6]) : null;
			if (job == null || !job.v2) throw new Refusal(404, "NOT_FOUND", "The requested resource does not exist");
			if (p.length == 8 && p[7].equals("batches") && method.equals("PUT")) {
				if (!job.state.equals("Open")) throw new Refusal(409, "INVALIDJOBSTATE", "Job is not open for data upload: " + job.state);
				job.upload.append(body(ex));
				StandInService.reply(ex, 201, null, "");
			} else if (p.length == 7 && method.equals("PATCH")) {
				String state = json(body(ex), "state");
				if (!job.state.equals("Open") || !"UploadComplete".equals(state) && !"Aborted".equals(state)) {
					throw new Refusal(400, "INVALIDJOBSTATE", "Invalid job state transition from " + job.state + " to " + state);
				}
				job.state = state;
				List<List<String>> lines = csv(job.upload.toString(), DELIMITERS.get(job.delimiter));
				if (state.equals("UploadComplete")) process(job);
				else if (!lines.isEmpty()) job.header.addAll(lines.get(0)); // the unprocessed records' header
				StandInService.reply(ex, 200, "application/json", v2Info(job));
			} else if (p.length == 7 && method.equals("DELETE")) {
				if (job.state.equals("Open")) throw new Refusal(400, "INVALIDJOBSTATE", "Job is still open and can't be deleted");
				jobs.remove(job.id);
				StandInService.reply(ex, 204, null, "");
			} else if (p.length == 7 && method.equals("GET")) {
				StandInService.reply(ex, 200, "application/json", v2Info(job));
			} else if (p.length == 8 && method.equals("GET") && p[7].matches("successfulResults|failedResults|unprocessedrecords")) {
				String d = String.valueOf(DELIMITERS.get(job.delimiter)), eol = job.lineEnding.equals("CRLF") ? "\r\n" : "\n";
				boolean ok = p[7].startsWith("successful"), unprocessed = p[7].startsWith("unprocessed");
				StringBuilder sb = new StringBuilder();
				List<String> header = new ArrayList<>();
				for (String h : job.header) header.add(Soql.csvCell(h));
				sb.append(unprocessed ? "" : ok ? "\"sf__Id\"" + d + "\"sf__Created\"" + d : "\"sf__Id\"" + d + "\"sf__Error\"" + d).append(String.join(d, header)).append(eol);
				if (unprocessed && job.state.equals("Aborted")) sb.append(job.upload.toString().replaceFirst("^[^\r\n]*\r?\n", ""));
				for (String[] r : unprocessed ? List.<String[]>of() : job.results) {
					if ((r[2] == null) != ok) continue;
					sb.append(Soql.csvCell(r[0] == null ? "" : r[0])).append(d).append(Soql.csvCell(ok ? r[1] : r[2])).append(d).append(r[3]).append(eol);
				}
				StandInService.reply(ex, 200, "text/csv", sb.toString());
			} else {
				throw new Refusal(404, "NOT_FOUND", "The requested resource does not exist");
			}
		} catch (Refusal r) {
			StandInService.reply(ex, r.status, "application/json", "[" + write("", true, "errorCode", r.code, "message", r.getMessage()) + "]");
		} catch (Exception e) {
			StandInService.reply(ex, 500, "application/json", "[" + write("", true, "errorCode", "UNKNOWN_EXCEPTION", "message", String.valueOf(e)) + "]");
		}
	}

	/** Writes the records of an upload-complete v2 job to the org; a job whose data can't be read fails. */
	private synchronized void process(Job job) {
		char d = DELIMITERS.get(job.delimiter);
		try {
			List<List<String>> lines = csv(job.upload.toString(), d);
			if (lines.isEmpty()) throw new Refusal(400, "InvalidBatch", "No content to process");
			job.header.addAll(lines.get(0));
			List<Map<String, String>> records = csvRecords(job.upload.toString(), d);
			for (int i = 0; i < records.size(); i++) {
				String[] r = apply(job, records.get(i));
				List<String> cells = new ArrayList<>();
				for (String c : lines.get(i + 1)) cells.add(Soql.csvCell(c));
				job.results.add(new String[] { r[0], r[1], r[2], String.join(String.valueOf(d), cells) });
				job.processed++;
				if (r[2] != null) job.failed++;
			}
			job.state = "JobComplete";
		} catch (Refusal e) {
			job.state = "Failed";
			job.error = e.code + " : " + e.getMessage();
		}
	}

	private String v2Info(Job j) {
		return write("", true, "id", j.id, "operation", j.operation, "object", j.object, "createdById", org.userId(), "createdDate", j.created,
				"systemModstamp", j.created, "state", j.state, "externalIdFieldName", j.externalId, "concurrencyMode", "Parallel", "contentType", "CSV",
				"apiVersion", Double.valueOf(j.version), "jobType", "V2Ingest", "contentUrl", "services/data/v" + j.version + "/jobs/ingest/" + j.id + "/batches",
				"lineEnding", j.lineEnding, "columnDelimiter", j.delimiter, "numberRecordsProcessed", j.processed, "numberRecordsFailed", j.failed,
				"retries", 0, "totalProcessingTime", 0, "apiActiveProcessingTime", 0, "apexProcessingTime", 0, "errorMessage", j.error);
	}
}
