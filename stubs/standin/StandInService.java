// The stand-in service: a small working replacement of the hosted CRM service, for the tests and
// for trying the driver (the real service can't be had here). It serves, on a localhost port, what
// the driver calls of the service's SOAP enterprise API - login, logout, getUserInfo, describeGlobal,
// describeSObject(s), query, queryAll, queryMore, and the data changes of Dml (create, update, upsert,
// delete, getDeleted, getUpdated, convertLead, merge) - over an in-memory org loaded from a plain data
// file (stubs/org.txt), with a real SOQL evaluator (Soql) and the service's fault elements; its OAuth
// token, authorize and identity endpoints (JSON errors as the service gives them); and a WS-Trust
// identity provider at /idp/ that issues SAML assertions for the org's user (the sign-in service is
// not rebuilt: it checks the data file's account and nothing more); and its Bulk API v1/v2 (Bulk)
// and Metadata API (Metadata) calls, which change that org.
// Start: java -cp target/test-classes standin.StandInService <port> [datafile]; tests: StandInService.start(0).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
	/** The REST resources under /services/data/vXX.X/, by their first path segment (jobs, ...). */
	final Map<String, HttpHandler> rest = new ConcurrentHashMap<>();

	private StandInService(int port, String dataFile) throws IOException {
		org = Org.load(Paths.get(dataFile));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/services/Soap/", this::soap);
		server.createContext("/services/oauth2/", ex -> oauth(ex));
		server.createContext("/id/", ex -> identity(ex));
		server.createContext("/idp/", ex -> idp(ex));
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
		server.createContext("/services/data/", ex -> {
			String[] path = ex.getRequestURI().getPath().split("/"); // "", services, data, vXX.X, resource, ...
			rest.getOrDefault(path.length > 4 ? path[4] : "", this::notFound).handle(ex);
		});
		new Bulk(this, server);
		Metadata.register(this);
		Reports.register(this);
		Dml.register(this);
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
		if (idpTls != null) idpTls.stop(0);
	}

	private com.sun.net.httpserver.HttpsServer idpTls;

	/** Also serves the identity provider over TLS (https://localhost:port/idp/...; tls holds its key and the client certificates it trusts, one of which a caller must present); the port. */
	public int startIdpTls(javax.net.ssl.SSLContext tls) throws IOException {
		idpTls = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		idpTls.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls) {
			@Override
			public void configure(com.sun.net.httpserver.HttpsParameters p) {
				javax.net.ssl.SSLParameters ssl = tls.getDefaultSSLParameters();
				ssl.setNeedClientAuth(true);
				p.setSSLParameters(ssl);
			}
		});
		idpTls.createContext("/idp/", ex -> idp(ex));
		idpTls.start();
		return idpTls.getAddress().getPort();
	}

	/** Test hook: every session given out so far has expired (calls with it get INVALID_SESSION_ID). */
	public void expireSessions() {
		sessions.replaceAll((k, v) -> 0L);
	}

	private final java.util.concurrent.atomic.AtomicReference<String> nextFault = new java.util.concurrent.atomic.AtomicReference<>();
	private static final Map<String, String> BUSY = Map.of("QUERY_TIMEOUT", "Your query request was running for too long.",
			"REQUEST_RUNNING_TOO_LONG", "Your request was running for too long, and has been stopped.", "SERVER_UNAVAILABLE", "Server is unavailable, please try again later.");

	/** Test hook: the next SOAP call is answered with this fault of a busy service (QUERY_TIMEOUT, REQUEST_RUNNING_TOO_LONG, SERVER_UNAVAILABLE). */
	public void faultNextCall(String code) {
		nextFault.set(code);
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
			String busy = nextFault.getAndSet(null);
			if (busy != null) throw new Fault(busy, BUSY.get(busy));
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

	/** Sends a reply with the status, content type and text. */
	static void reply(HttpExchange ex, int status, String contentType, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType + ";charset=UTF-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private void notFound(HttpExchange ex) throws IOException {
		reply(ex, 404, "application/json", "[{\"errorCode\":\"NOT_FOUND\",\"message\":\"The requested resource does not exist\"}]");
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
	String session(Call c) throws Fault {
		String id = text(c.header, "sessionId");
		if (!validSession(id)) throw new Fault("INVALID_SESSION_ID", "Invalid Session ID found in SessionHeader: Illegal Session");
		return id;
	}

	/** Whether the session id was given out and has not expired. */
	boolean validSession(String id) {
		Long expiry = id == null ? null : sessions.get(id);
		return expiry != null && expiry >= System.currentTimeMillis();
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

	/** The user id a session belongs to. */
	String userOf(String session) {
		return userId();
	}

	private String userId() {
		return org.userId();
	}

	/** The session user's getUserInfo fields, from the data file's org line and User row. */
	private String userInfo() {
		Map<String, String> u = org.byId.get(userId());
		return el("accessibilityMode", u.getOrDefault("accessibilitymode", "false")) + el("currencySymbol", java.util.Currency.getInstance(org.currency).getSymbol(java.util.Locale.US))
				+ el("orgDefaultCurrencyIsoCode", org.currency) + el("organizationId", org.orgId) + el("organizationMultiCurrency", false)
				+ el("organizationName", org.orgName) + el("profileId", u.get("profileid")) + el("roleId", u.get("userroleid"))
				+ el("sessionSecondsValid", org.sessionSeconds) + el("userDefaultCurrencyIsoCode", u.get("defaultcurrencyisocode")) + el("userEmail", u.get("email"))
				+ el("userFullName", u.get("name")) + el("userId", u.get("id")) + el("userLanguage", u.get("languagelocalekey")) + el("userLocale", u.get("localesidkey"))
				+ el("userName", u.get("username")) + el("userTimeZone", u.get("timezonesidkey")) + el("userType", u.get("usertype")) + el("userUiSkin", u.get("uiskin"));
	}

	private static String el(String name, Object value) {
		return "<" + name + ">" + Soql.esc(String.valueOf(value)) + "</" + name + ">";
	}

	private String objectFlags(Org.SObject o) {
		return el("createable", true) + el("custom", o.custom()) + el("deletable", true) + el("keyPrefix", o.prefix == null ? "" : o.prefix) + el("label", o.label)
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

	private final Map<String, String> codes = new ConcurrentHashMap<>(); // authorization code -> redirect_uri
	private final Map<String, Boolean> refreshTokens = new ConcurrentHashMap<>();
	private final Map<String, Long> assertions = new ConcurrentHashMap<>(); // issued assertion ID -> expiry (ms)

	/** A reply of the OAuth endpoints: status, content type, body. */
	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	/** The service's OAuth error: {"error":..., "error_description":...}. */
	static final class OAuthError extends Exception {
		final String error;

		OAuthError(String error, String description) {
			super(description);
			this.error = error;
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> m = new java.util.HashMap<>();
		for (String p : text == null ? new String[0] : text.split("&")) {
			int eq = p.indexOf('=');
			if (eq > 0) m.put(java.net.URLDecoder.decode(p.substring(0, eq), StandardCharsets.UTF_8), java.net.URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static String json(String... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			boolean raw = pairs[i + 1].startsWith("{");
			sb.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":")
					.append(raw ? pairs[i + 1] : '"' + pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"") + '"');
		}
		return sb.append('}').toString();
	}

	private void checkClient(Map<String, String> f, boolean secret) throws OAuthError {
		if (!org.clientId.equals(f.get("client_id"))) throw new OAuthError("invalid_client_id", "client identifier invalid");
		if (secret && !org.clientSecret.equals(f.get("client_secret"))) throw new OAuthError("invalid_client", "invalid client credentials");
	}

	/** A new session as the token endpoint gives it out: access token (a session id), instance URL, identity URL, signature. */
	private String[] token(HttpExchange ex, Map<String, String> f) throws Exception {
		String id = org.orgId.substring(0, 15) + "!" + UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, System.currentTimeMillis() + org.sessionSeconds * 1000);
		String base = "http://" + ex.getRequestHeaders().getFirst("Host"), identity = base + "/id/" + org.orgId + "/" + userId();
		String issued = String.valueOf(System.currentTimeMillis());
		javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
		mac.init(new javax.crypto.spec.SecretKeySpec(org.clientSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		String signature = java.util.Base64.getEncoder().encodeToString(mac.doFinal((identity + issued).getBytes(StandardCharsets.UTF_8)));
		return new String[] { "access_token", id, "signature", signature, "scope", f.getOrDefault("scope", "api refresh_token"), "instance_url", base,
				"id", identity, "token_type", "Bearer", "issued_at", issued };
	}

	/** /services/oauth2/token (password, authorization_code, refresh_token and saml2-bearer grants) and /services/oauth2/authorize. */
	private void oauth(HttpExchange ex) throws IOException {
		try {
			boolean authorize = ex.getRequestURI().getPath().endsWith("/authorize");
			Map<String, String> f = form(authorize ? ex.getRequestURI().getRawQuery() : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (authorize) {
				checkClient(f, false);
				String redirect = f.getOrDefault("redirect_uri", ""), state = f.containsKey("state") ? "&state=" + f.get("state") : "";
				if ("token".equals(f.get("response_type"))) {
					StringBuilder frag = new StringBuilder();
					String[] t = token(ex, f);
					for (int i = 0; i < t.length; i += 2) frag.append(i == 0 ? "#" : "&").append(t[i]).append('=').append(java.net.URLEncoder.encode(t[i + 1], StandardCharsets.UTF_8));
					ex.getResponseHeaders().set("Location", redirect + frag + state);
				} else if ("code".equals(f.get("response_type"))) {
					String code = "aPrx" + UUID.randomUUID().toString().replace("-", "");
					codes.put(code, redirect);
					ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + state);
				} else {
					throw new OAuthError("unsupported_response_type", "response type not supported");
				}
				send(ex, 302, "text/html", "");
				return;
			}
			String grant = String.valueOf(f.get("grant_type")), refresh = null;
			if (grant.equals("password")) {
				checkClient(f, true);
				if (!org.username.equalsIgnoreCase(f.get("username")) || !(org.password + org.token).equals(f.get("password"))) {
					throw new OAuthError("invalid_grant", "authentication failure");
				}
			} else if (grant.equals("authorization_code")) {
				checkClient(f, true);
				String redirect = f.get("code") == null ? null : codes.remove(f.get("code"));
				if (redirect == null) throw new OAuthError("invalid_grant", "invalid authorization code");
				if (!redirect.equals(f.getOrDefault("redirect_uri", ""))) throw new OAuthError("redirect_uri_mismatch", "redirect_uri must match configuration");
				refresh = "5Aep" + UUID.randomUUID().toString().replace("-", "");
			} else if (grant.equals("refresh_token")) {
				checkClient(f, true);
				if (f.get("refresh_token") == null || !refreshTokens.containsKey(f.get("refresh_token"))) throw new OAuthError("invalid_grant", "expired access/refresh token");
			} else if (grant.equals("urn:ietf:params:oauth:grant-type:saml2-bearer")) {
				checkAssertion(f.get("assertion"));
			} else {
				throw new OAuthError("unsupported_grant_type", "grant type not supported");
			}
			String[] t = token(ex, f);
			if (refresh != null) {
				refreshTokens.put(refresh, true);
				t = java.util.Arrays.copyOf(t, t.length + 2);
				t[t.length - 2] = "refresh_token";
				t[t.length - 1] = refresh;
			}
			send(ex, 200, "application/json;charset=UTF-8", json(t));
		} catch (OAuthError e) {
			send(ex, 400, "application/json;charset=UTF-8", json("error", e.error, "error_description", e.getMessage()));
		} catch (Exception e) {
			send(ex, 500, "application/json;charset=UTF-8", json("error", "server_error", "error_description", String.valueOf(e)));
		}
	}

	/** A saml2-bearer assertion (base64url, RFC 7522): one this identity provider issued, not used before and not expired. */
	private void checkAssertion(String encoded) throws OAuthError {
		try {
			String xml = new String(java.util.Base64.getUrlDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element a = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			Long expiry = assertions.remove(a.getAttribute("ID"));
			if (!"Assertion".equals(a.getLocalName()) || expiry == null || expiry < System.currentTimeMillis()
					|| !org.username.equalsIgnoreCase(text(a, "NameID"))) {
				throw new OAuthError("invalid_grant", "invalid assertion");
			}
		} catch (OAuthError e) {
			throw e;
		} catch (Exception e) {
			throw new OAuthError("invalid_grant", "invalid assertion");
		}
	}

	/** The identity URL: who the access token (Authorization: OAuth|Bearer) belongs to, and the org's endpoints. */
	private void identity(HttpExchange ex) throws IOException {
		String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^(OAuth|Bearer) ", "");
		Long expiry = sessions.get(auth);
		if (expiry == null || expiry < System.currentTimeMillis()) {
			send(ex, 403, "text/plain;charset=UTF-8", "Bad_OAuth_Token");
			return;
		}
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		Map<String, String> u = org.byId.get(userId());
		send(ex, 200, "application/json;charset=UTF-8", json("id", base + "/id/" + org.orgId + "/" + userId(), "organization_id", org.orgId, "user_id", userId(),
				"username", u.get("username"), "display_name", u.get("name"), "email", u.get("email"), "urls",
				json("enterprise", base + "/services/Soap/c/{version}/" + org.orgId, "partner", base + "/services/Soap/u/{version}/" + org.orgId,
						"rest", base + "/services/data/v{version}/")));
	}

	/** The WS-Trust 1.3 identity provider (SOAP 1.2): a username token of the data file's sso account gets a SAML 2.0 assertion naming the org's user. */
	private void idp(HttpExchange ex) throws IOException {
		String env = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body>%s</s:Body></s:Envelope>";
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element rq = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
			if (!org.idpUser.equals(text(rq, "Username")) || !org.idpPassword.equals(text(rq, "Password"))) {
				throw new Fault("s:Sender", "Authentication failed: the user name or password is not valid.");
			}
			String audience = Soql.esc(String.valueOf(text(child(rq, "Body"), "Address"))), id = "_" + UUID.randomUUID();
			java.time.Instant now = java.time.Instant.now(), until = now.plusSeconds(300);
			assertions.put(id, until.toEpochMilli());
			String assertion = "<saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"" + id + "\" IssueInstant=\"" + now
					+ "\" Version=\"2.0\"><saml:Issuer>http://" + ex.getRequestHeaders().getFirst("Host") + "/idp/</saml:Issuer><saml:Subject>"
					+ "<saml:NameID Format=\"urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified\">" + Soql.esc(org.username) + "</saml:NameID>"
					+ "<saml:SubjectConfirmation Method=\"urn:oasis:names:tc:SAML:2.0:cm:bearer\"><saml:SubjectConfirmationData NotOnOrAfter=\"" + until
					+ "\" Recipient=\"" + audience + "\"/></saml:SubjectConfirmation></saml:Subject><saml:Conditions NotBefore=\"" + now
					+ "\" NotOnOrAfter=\"" + until + "\"><saml:AudienceRestriction><saml:Audience>" + audience + "</saml:Audience></saml:AudienceRestriction>"
					+ "</saml:Conditions></saml:Assertion>";
			send(ex, 200, "application/soap+xml;charset=UTF-8", String.format(env, "<t:RequestSecurityTokenResponseCollection xmlns:t=\"http://docs.oasis-open.org/ws-sx/ws-trust/200512\">"
					+ "<t:RequestSecurityTokenResponse><t:RequestedSecurityToken>" + assertion + "</t:RequestedSecurityToken></t:RequestSecurityTokenResponse>"
					+ "</t:RequestSecurityTokenResponseCollection>"));
		} catch (Exception e) {
			String code = e instanceof Fault ? ((Fault) e).code : "s:Receiver";
			send(ex, 500, "application/soap+xml;charset=UTF-8", String.format(env, "<s:Fault><s:Code><s:Value>" + code + "</s:Value></s:Code><s:Reason><s:Text xml:lang=\"en\">"
					+ Soql.esc(String.valueOf(e.getMessage())) + "</s:Text></s:Reason></s:Fault>"));
		}
	}
}
