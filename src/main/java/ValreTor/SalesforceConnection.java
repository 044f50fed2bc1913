package ValreTor;

import java.util.Hashtable;
import java.util.Map;

/**
 * The provider side of a connection: its properties, read by name whatever the name's case, and its
 * session with the service. login() is the SOAP login at LoginURL (the service's login host when
 * LoginURL is empty, its sandbox host with UseSandbox), with Password followed by SecurityToken;
 * the session id and the server URL the login gives are kept until logout().
 */
public class SalesforceConnection implements ConnectionContext {

	static final String NAMESPACE = "urn:enterprise.soap.sforce.com";

	private final Hashtable<String, String> properties = new Hashtable<String, String>();
	private String sessionId = null;
	private String serverUrl = null;

	public SalesforceConnection(Map<?, ?> properties) {
		for (Map.Entry<?, ?> e : properties.entrySet()) {
			if (e.getValue() instanceof String) {
				this.properties.put(e.getKey().toString().toLowerCase(), (String) e.getValue());
			}
		}
	}

	@Override
	public String getProperty(String name) {
		return properties.get(name.toLowerCase());
	}

	public int getIntValue(String name, int defaultValue) {
		return StringUtil.toInt(getProperty(name), defaultValue);
	}

	public boolean getBooleanProperty(String name, boolean defaultValue) {
		return StringUtil.toBoolean(getProperty(name), defaultValue);
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	/** The settings HttpConnection sends this connection's requests under. */
	Properties2 getHttpSettings() {
		InMemoryDataItem settings = new InMemoryDataItem();
		String[][] names = { { "timeout", "Timeout" }, { "proxy_server", "ProxyServer" }, { "proxy_port", "ProxyPort" },
				{ "proxy_user", "ProxyUser" }, { "proxy_password", "ProxyPassword" }, { "firewall_type", "FirewallType" },
				{ "firewall_server", "FirewallServer" }, { "firewall_port", "FirewallPort" } };
		for (String[] name : names) {
			if (getProperty(name[1]) != null) {
				try {
					settings.setValue(name[0], getProperty(name[1]));
				} catch (ProviderException e) {
					// an in-memory item takes every value
				}
			}
		}
		return settings;
	}

	/** The login endpoint: LoginURL, or the public login host, completed with the SOAP path of APIVersion. */
	String getLoginUrl() {
		String url = getProperty("LoginURL");
		if (StringUtil.isBlank(url)) {
			url = getBooleanProperty("UseSandbox", false) ? "https://test.salesforce.com" : "https://login.salesforce.com";
		}
		if (!url.contains("/services/Soap/")) {
			url = url.replaceAll("/+$", "") + "/services/Soap/c/" + StringUtil.defaultIfBlank(getProperty("APIVersion"), "40.0");
		}
		return url;
	}

	/** Logs in with User, Password and SecurityToken; a refused login throws with the service's fault text. */
	public synchronized void login() throws ChannelException {
		SoapClient soap = new SoapClient(new SessionContext(this));
		soap.setEndpoint(getLoginUrl());
		soap.setNamespace(NAMESPACE);
		soap.setMethodName("login");
		soap.addFieldValue("username", StringUtil.toNonNull(getProperty("User")));
		soap.addFieldValue("password", StringUtil.toNonNull(getProperty("Password")) + StringUtil.toNonNull(getProperty("SecurityToken")));
		soap.setBinaryMode(true);
		soap.execute();
		XmlDocument reply = new XmlDocument();
		reply.load(soap.getResult());
		reply.parse();
		try {
			reply.setXPath("/Envelope/Body/loginResponse/result/serverUrl");
			String server = reply.getText();
			reply.setXPath("/Envelope/Body/loginResponse/result/sessionId");
			sessionId = reply.getText();
			serverUrl = server;
		} catch (OpcException e) {
			throw new ChannelException("login", "The login reply holds no session: " + e.getMessage());
		}
	}

	/** Ends the session at the service, if there is one. */
	public synchronized void logout() throws ChannelException {
		if (sessionId == null) {
			return;
		}
		SoapClient soap = new SoapClient(new SessionContext(this));
		soap.setEndpoint(serverUrl);
		soap.setNamespace(NAMESPACE);
		soap.setMethodName("logout");
		soap.setSoapHeader("<SessionHeader xmlns=\"" + NAMESPACE + "\"><sessionId>" + StringUtil.escapeXml(sessionId) + "</sessionId></SessionHeader>");
		soap.setBinaryMode(true);
		try {
			soap.execute();
		} finally {
			sessionId = null;
			serverUrl = null;
		}
	}
}
