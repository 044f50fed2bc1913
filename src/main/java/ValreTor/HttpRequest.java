package ValreTor;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: URL, headers, content type and cookies, with the connection settings it is
 * sent under (timeout in seconds, proxy_* and firewall_* values; see HttpConnection).
 */
public class HttpRequest {

	final Properties2 settings;
	final Map<String, String> headers = new LinkedHashMap<String, String>();
	String url = "";
	boolean sendCookies = false;
	String method = null;

	public HttpRequest(Properties2 settings) {
		this.settings = settings;
	}

	public void addHeader(String name, String value) {
		String old = headers.get(name);
		headers.put(name, old == null ? value : old + ", " + value);
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setSendCookies(boolean value) {
		sendCookies = value;
	}

	/** The HTTP method when it is neither GET nor POST (PUT, DELETE). */
	public void setMethod(String value) {
		method = value;
	}

	/** HTTP/1.0 or 1.1: java.net speaks 1.1 to every server. */
	public void setHttpVersion(String value) {
	}

	public void setUrl(String value) {
		url = value;
	}

	public void setContentType(String value) {
		setHeader("Content-Type", value);
	}

	public void setAuthorization(String value) {
		setHeader("Authorization", value);
	}

	/** A setting's value, "" when there are no settings or the name is not set. */
	String setting(String name) {
		String value = settings == null ? null : settings.getValueOrNull(name);
		if (value == null && settings != null) {
			try {
				value = settings.getValue(name);
			} catch (ProviderException e) {
				value = null;
			}
		}
		return value == null ? "" : value;
	}

	static String basic(String user, String password) {
		return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
