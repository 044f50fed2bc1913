// The stand-in service: a small working replacement of the hosted CRM service, for the tests and
// for trying the driver (the real service can't be had here). It serves, on a localhost port, what
// the driver calls of the service's SOAP enterprise API - login, logout, getUserInfo, describeGlobal,
// describeSObject(s), query, queryAll, queryMore - over an in-memory org loaded from a plain data
// file (stubs/org.txt), with a real SOQL evaluator (Soql) and the service's fault elements.
// Start: java -cp target/test-classes standin.StandInService <port> [datafile]; tests: StandInService.start(0).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class StandInService {

	/** One SOAP method: gets the request element and the call, returns the response element's content. */
	interface SoapMethod {
		String call(Element request, Call call) throws Exception;
	}

	/** What a method sees of the HTTP call: the base URL, the API version in the path, the SOAP header. */
	static final class Call {
		String base, version;
		Element header;
	}

	private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope"
			+ " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns=\"urn:enterprise.soap.sforce.com\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:sf=\"%s\"><soapenv:Body>%s</soapenv:Body></soapenv:Envelope>";

	private final HttpServer server;
	final Org org;
	private final Map<String, Long> sessions = new ConcurrentHashMap<>(); // sessionId -> expiry (ms)
	private final Map<String, List<String>> cursors = new ConcurrentHashMap<>(); // locator id -> all records
	private final AtomicInteger counter = new AtomicInteger();
	final Map<String, SoapMethod> methods = new ConcurrentHashMap<>();

	private StandInService(int port, String dataFile) throws IOException {
		org = Org.load(Paths.get(dataFile));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/services/Soap/", this::soap);
		methods.put("login", this::login);
		methods.put("logout", (rq, c) -> {
			sessions.remove(session(c));
			return "";
		});
		methods.put("getUserInfo", (rq, c) -> {
			session(c);
			return "<result>" + userInfo() + "</result>";
		});
		methods.put("describeGlobal", this::describeGlobal);
		methods.put("describeSObject", this::describeSObjects);
		methods.put("describeSObjects", this::describeSObjects);
		methods.put("query", this::query);
		methods.put("queryAll", this::query);
		methods.put("queryMore", this::queryMore);
		server.start();
	}

	/** Starts the stand-in on the port (0: a free one) with the org from the data file. */
	public static StandInService start(int port, String dataFile) throws IOException {
		return new StandInService(port, dataFile);
	}

	/** Starts the stand-in with stubs/org.txt (the working directory being the project's root). */
	public static StandInService start(int port) throws IOException {
		return start(port, "stubs/org.txt");
	}

	public static void main(String[] args) throws IOException {
		StandInService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "stubs/org.txt");
		System.out.println("Stand-in service on " + s.getUrl() + " (login " + s.org.username + " / " + s.org.password
				+ ", security token " + s.org.token + "); Ctrl-C stops it.");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://localhost:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Test hook: every session given out so far has expired (calls with it get INVALID_SESSION_ID). */
	public void expireSessions() {
		sessions.replaceAll((k, v) -> 0L);
	}

	/** Test hook: how many sessions are open and not expired. */
	public long liveSessions() {
		return sessions.values().stream().filter(t -> t >= System.currentTimeMillis()).count();
	}

	static final class Fault extends Exception {
		final String code;

		Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private void soap(HttpExchange ex) throws IOException {
		String reply;
		int status = 200;
		try {
			Call call = new Call();
			call.base = "http://" + ex.getRequestHeaders().getFirst("Host");
			String[] path = ex.getRequestURI().getPath().split("/"); // "", services, Soap, c, <version>[, orgId]
			call.version = path.length > 4 ? path[4] : "40.0";
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element env;
			try {
				env = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
			} catch (Exception e) {
				throw new Fault("soapenv:Client", "Unable to parse the request: " + e.getMessage());
			}
			call.header = child(env, "Header");
			Element request = child(child(env, "Body"), null);
			SoapMethod m = request == null ? null : methods.get(request.getLocalName());
			if (m == null) {
				throw new Fault("soapenv:Client", "No operation available for request {urn:enterprise.soap.sforce.com}" + (request == null ? "" : request.getLocalName()));
			}
			reply = String.format(ENVELOPE, "urn:sobject.enterprise.soap.sforce.com",
					"<" + request.getLocalName() + "Response>" + m.call(request, call) + "</" + request.getLocalName() + "Response>");
		} catch (Soql.Fault e) {
			status = 500;
			reply = fault(e.code, e.getMessage());
		} catch (Fault e) {
			status = 500;
			reply = fault(e.code, e.code.contains(":") ? e.getMessage() : e.code + ": " + e.getMessage());
		} catch (Exception e) {
			status = 500;
			reply = fault("UNKNOWN_EXCEPTION", "UNKNOWN_EXCEPTION: " + e);
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String fault(String code, String text) {
		String faultCode = code.contains(":") ? code : "sf:" + code;
		String detail = "";
		if (!code.contains(":")) {
			String kind = code.equals("INVALID_LOGIN") ? "LoginFault" : code.equals("INVALID_FIELD") ? "InvalidFieldFault"
					: code.equals("MALFORMED_QUERY") ? "MalformedQueryFault" : code.equals("INVALID_TYPE") ? "InvalidSObjectFault"
					: code.equals("INVALID_QUERY_LOCATOR") ? "InvalidQueryLocatorFault" : "UnexpectedErrorFault";
			detail = "<detail><sf:" + kind + " xsi:type=\"sf:" + kind + "\"><sf:exceptionCode>" + code + "</sf:exceptionCode><sf:exceptionMessage>"
					+ Soql.esc(text.substring(text.indexOf(": ") + 2)) + "</sf:exceptionMessage></sf:" + kind + "></detail>";
		}
		return String.format(ENVELOPE, "urn:fault.enterprise.soap.sforce.com",
				"<soapenv:Fault><faultcode>" + faultCode + "</faultcode><faultstring>" + Soql.esc(text) + "</faultstring>" + detail + "</soapenv:Fault>");
	}

	/** The first child element with the local name (any name when null). */
	static Element child(Element parent, String localName) {
		if (parent == null) return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
		}
		return null;
	}

	/** The text of the first descendant element with the local name, or null. */
	static String text(Element parent, String localName) {
		if (parent == null) return null;
		NodeList l = parent.getElementsByTagNameNS("*", localName);
		return l.getLength() == 0 ? null : l.item(0).getTextContent();
	}

	/** The session of the call; INVALID_SESSION_ID when it is missing, unknown or expired. */
	private String session(Call c) throws Fault {
		String id = text(c.header, "sessionId");
		Long expiry = id == null ? null : sessions.get(id);
		if (expiry == null || expiry < System.currentTimeMillis()) {
			throw new Fault("INVALID_SESSION_ID", "Invalid Session ID found in SessionHeader: Illegal Session");
		}
		return id;
	}

	private String login(Element rq, Call c) throws Fault {
		String user = text(rq, "username"), password = text(rq, "password");
		if (!org.username.equalsIgnoreCase(user) || !(org.password + org.token).equals(password)) {
			throw new Fault("INVALID_LOGIN", "Invalid username, password, security token; or user locked out.");
		}
		String id = org.orgId.substring(0, 15) + "!" + UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, System.currentTimeMillis() + org.sessionSeconds * 1000);
		String server = c.base + "/services/Soap/c/" + c.version + "/" + org.orgId;
		return "<result><metadataServerUrl>" + c.base + "/services/Soap/m/" + c.version + "/" + org.orgId + "</metadataServerUrl>"
				+ "<passwordExpired>false</passwordExpired><sandbox>false</sandbox><serverUrl>" + server + "</serverUrl><sessionId>" + id
				+ "</sessionId><userId>" + userId() + "</userId><userInfo>" + userInfo() + "</userInfo></result>";
	}

	private String userId() {
		for (Map<String, String> u : org.object("User").rows) {
			if (org.username.equalsIgnoreCase(u.get("username"))) return u.get("id");
		}
		return null;
	}

	private String userInfo() {
		Map<String, String> u = org.byId.get(userId());
		return "<organizationId>" + org.orgId + "</organizationId><organizationName>Stand-in Org</organizationName><sessionSecondsValid>"
				+ org.sessionSeconds + "</sessionSecondsValid><userEmail>" + Soql.esc(u.get("email")) + "</userEmail><userFullName>"
				+ Soql.esc(u.get("name")) + "</userFullName><userId>" + u.get("id") + "</userId><userName>" + Soql.esc(u.get("username"))
				+ "</userName>";
	}

	private static String el(String name, Object value) {
		return "<" + name + ">" + Soql.esc(String.valueOf(value)) + "</" + name + ">";
	}

	private String objectFlags(Org.SObject o) {
		String prefix = o.rows.isEmpty() ? "" : o.rows.get(0).get("id").substring(0, 3);
		return el("createable", true) + el("custom", o.custom()) + el("deletable", true) + el("keyPrefix", prefix) + el("label", o.label)
				+ el("labelPlural", o.plural) + el("name", o.name) + el("queryable", true) + el("retrieveable", true) + el("searchable", true)
				+ el("updateable", true);
	}

	private String describeGlobal(Element rq, Call c) throws Fault {
		session(c);
		StringBuilder sb = new StringBuilder("<result><encoding>UTF-8</encoding><maxBatchSize>200</maxBatchSize>");
		for (Org.SObject o : org.objects.values()) sb.append("<sobjects>").append(objectFlags(o)).append("</sobjects>");
		return sb.append("</result>").toString();
	}

	private String describeSObjects(Element rq, Call c) throws Fault {
		session(c);
		StringBuilder sb = new StringBuilder();
		NodeList types = rq.getElementsByTagNameNS("*", "sObjectType");
		for (int i = 0; i < types.getLength(); i++) {
			Org.SObject o = org.object(types.item(i).getTextContent().trim());
			if (o == null) throw new Fault("INVALID_TYPE", "sObject type '" + types.item(i).getTextContent() + "' is not supported.");
			sb.append("<result>");
			for (String[] ch : o.children) {
				sb.append("<childRelationships>").append(el("cascadeDelete", false)).append(el("childSObject", ch[1]))
						.append(el("deprecatedAndHidden", false)).append(el("field", ch[2])).append(el("relationshipName", ch[0]))
						.append("</childRelationships>");
			}
			for (Org.Field f : o.fields.values()) sb.append(describeField(f));
			sb.append(objectFlags(o)).append("</result>");
		}
		return sb.toString();
	}

	private String describeField(Org.Field f) {
		boolean text = f.soapType().equals("xsd:string") || f.soapType().equals("tns:ID");
		boolean decimal = f.type.equals("double") || f.type.equals("currency") || f.type.equals("percent");
		StringBuilder sb = new StringBuilder("<fields>");
		sb.append(el("autoNumber", false)).append(el("byteLength", text ? f.length * 3 : 0)).append(el("calculated", false))
				.append(el("createable", !f.readonly)).append(el("custom", f.name.endsWith("__c")))
				.append(el("defaultedOnCreate", f.type.equals("id") || f.type.equals("boolean") || f.name.equals("OwnerId")))
				.append(el("digits", f.type.equals("int") ? 9 : 0)).append(el("filterable", !f.type.equals("base64")))
				.append(el("groupable", !decimal && !f.type.equals("base64") && !f.type.equals("datetime"))).append(el("label", Org.label(f.name)))
				.append(el("length", text ? f.length : 0)).append(el("name", f.name)).append(el("nameField", f.nameField))
				.append(el("namePointing", f.refTo.size() > 1))
				.append(el("nillable", !f.required && !f.type.equals("boolean") && !f.type.equals("id")));
		for (int i = 0; i < f.picklist.size(); i++) {
			sb.append("<picklistValues>").append(el("active", true)).append(el("defaultValue", i == 0)).append(el("label", f.picklist.get(i)))
					.append(el("value", f.picklist.get(i))).append("</picklistValues>");
		}
		sb.append(el("polymorphicForeignKey", f.refTo.size() > 1)).append(el("precision", decimal ? 18 : 0));
		for (String r : f.refTo) sb.append(el("referenceTo", r));
		if (f.rel != null) sb.append(el("relationshipName", f.rel));
		return sb.append(el("scale", decimal ? 2 : 0)).append(el("soapType", f.soapType())).append(el("sortable", !f.type.equals("base64")))
				.append(el("type", f.type)).append(el("unique", false)).append(el("updateable", !f.readonly)).append("</fields>").toString();
	}

	private String query(Element rq, Call c) throws Fault {
		session(c);
		Soql.Result r = Soql.query(org, text(rq, "queryString"));
		String id = "01g" + org.orgId.substring(3, 15) + counter.incrementAndGet();
		cursors.put(id, r.records);
		return page(c, id, 0, r.count);
	}

	private String queryMore(Element rq, Call c) throws Fault {
		session(c);
		String locator = String.valueOf(text(rq, "queryLocator"));
		List<String> records = cursors.get(locator.replaceAll("-\\d+$", ""));
		if (records == null || !locator.matches(".*-\\d+")) throw new Fault("INVALID_QUERY_LOCATOR", "invalid query locator");
		return page(c, locator.replaceAll("-\\d+$", ""), Integer.parseInt(locator.replaceAll(".*-", "")), records.size());
	}

	/** One page of a cursor's records, QueryOptions' batchSize long (default 2000), and the locator of the next. */
	private String page(Call c, String id, int from, int size) {
		String batch = text(c.header, "batchSize");
		int end = Math.min(cursors.get(id).size(), from + (batch == null ? 2000 : Math.max(1, Integer.parseInt(batch.trim()))));
		boolean done = end >= cursors.get(id).size();
		List<String> page = new ArrayList<>(cursors.get(id).subList(from, end));
		if (done) cursors.remove(id);
		return "<result xsi:type=\"QueryResult\"><done>" + done + "</done>" + (done ? "<queryLocator xsi:nil=\"true\"/>" : el("queryLocator", id + "-" + end))
				+ String.join("", page) + "<size>" + size + "</size></result>";
	}
}
