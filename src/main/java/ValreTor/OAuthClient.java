package ValreTor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * An OAuth 2.0 client of the service's token and authorization endpoints. getParams() holds the
 * request's parameters (scope, state, ...) until a token request, then the token reply's parameters
 * (access_token, instance_url, id, refresh_token, ...). OAuthFlow runs the grants through it.
 */
public class OAuthClient {

	private final ServiceContext context;
	private String clientId, clientSecret, version, grantType = "CODE", tokenUrl, authorizationUrl, successMessage, failureMessage;
	private Hashtable extraParams = new Hashtable();
	private final Hashtable params = new Hashtable();
	private String accessToken, responseBody, responseContentType;

	private OAuthClient(ServiceContext context) {
		this.context = context;
	}

	public static OAuthClient create(ServiceContext context) {
		return new OAuthClient(context);
	}

	/** The OAuth endpoints' host for a login URL: its scheme and host; the public login host when it is empty. */
	static String host(String loginUrl) {
		return StringUtil.isBlank(loginUrl) ? "https://login.salesforce.com" : loginUrl.replaceAll("^(\\w+://[^/]+).*$", "$1");
	}

	public void setClientId(String value) {
		clientId = value;
	}

	public void setClientSecret(String value) {
		clientSecret = value;
	}

	public void setVersion(String value) {
		version = value;
	}

	/** CODE (the default), PASSWORD or REFRESH_TOKEN. */
	public void setGrantType(String value) {
		grantType = value;
	}

	String getGrantType() {
		return grantType;
	}

	public void setTokenUrl(String value) {
		tokenUrl = value;
	}

	public void setAuthorizationUrl(String value) {
		authorizationUrl = value;
	}

	/** The texts of the page a browser is shown at the callback URL (no callback listener runs here). */
	public void setSuccessMessage(String value) {
		successMessage = value;
	}

	public void setFailureMessage(String value) {
		failureMessage = value;
	}

	/** Parameters sent with every token request. */
	public void setExtraParams(Hashtable value) {
		extraParams = value;
	}

	public Hashtable getParams() {
		return params;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public String getResponseContentType() {
		return responseContentType;
	}

	/** The authorization URL a user opens: response_type, client_id, redirect_uri, then the request's parameters. */
	String getAuthorizationUrl(String responseType, String callbackUrl) {
		StringBuilder url = new StringBuilder(authorizationUrl).append(authorizationUrl.contains("?") ? "&" : "?");
		Hashtable query = new Hashtable(params);
		query.put("client_id", clientId);
		query.put("redirect_uri", callbackUrl);
		url.append("response_type=").append(responseType);
		for (String name : new String[] { "client_id", "redirect_uri", "scope", "state" }) {
			if (query.get(name) != null) {
				url.append('&').append(name).append('=').append(StringUtil.urlEncode(query.get(name).toString()));
			}
		}
		return url.toString();
	}

	/** Sends a token request with the grant's parameters and the extra ones; the reply's parameters replace getParams(). */
	void requestToken(Hashtable grant) throws ChannelException {
		Hashtable form = new Hashtable(grant);
		form.put("client_id", StringUtil.toNonNull(clientId));
		form.put("client_secret", StringUtil.toNonNull(clientSecret));
		form.putAll(extraParams);
		StringBuilder body = new StringBuilder();
		for (Enumeration e = form.keys(); e.hasMoreElements();) {
			Object name = e.nextElement();
			body.append(body.length() == 0 ? "" : "&").append(name).append('=').append(StringUtil.urlEncode(form.get(name).toString()));
		}
		requestToken(body.toString());
	}

	/** Sends a token request with this form body (application/x-www-form-urlencoded). */
	void requestToken(String body) throws ChannelException {
		HttpRequest request = new HttpRequest(context.getSettings());
		request.setUrl(tokenUrl);
		request.setContentType("application/x-www-form-urlencoded");
		HttpConnection conn = new HttpConnection(request, false);
		conn.setPostData(body);
		HttpRunner runner = new HttpRunner();
		try {
			runner.post(conn);
		} catch (BulkException e) {
			responseBody = runner.getText();
			responseContentType = conn.getContentType();
			throw new ChannelException("oauth", e.getMessage() + ": " + responseBody);
		} finally {
			conn.close();
		}
		responseBody = runner.getText();
		responseContentType = conn.getContentType();
		params.clear();
		try {
			for (Map.Entry<String, com.google.gson.JsonElement> e : com.google.gson.JsonParser.parseString(responseBody).getAsJsonObject().entrySet()) {
				params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			}
		} catch (RuntimeException e) {
			throw new ChannelException("oauth", "The token reply is not a JSON object: " + responseBody);
		}
		accessToken = (String) params.get("access_token");
	}
}
