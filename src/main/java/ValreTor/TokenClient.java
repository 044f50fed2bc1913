package ValreTor;

/**
 * A client of an identity provider's token service: it sends the user's credentials for the
 * resource to idpUrl and returns the form body of the OAuth grant that hands the token on.
 */
public abstract class TokenClient {

	protected String idpUrl;
	protected String userName;
	protected String password;
	protected String resource;
	/** The body of the last reply, error replies included. */
	protected String response = null;

	public TokenClient(String idpUrl, String userName, String password, String resource) {
		this.idpUrl = idpUrl;
		this.userName = userName;
		this.password = password;
		this.resource = resource;
	}

	public abstract String requestToken(ServiceContext context) throws ChannelException;

	/**
	 * POSTs the body under the settings: url, contenttype, authscheme "basic" with user and password,
	 * and the connection settings HttpConnection reads. Returns the reply's body; an HTTP error
	 * throws, its body kept in response.
	 */
	protected String post(String body, ResultHandler2 settings) throws Exception {
		HttpRequest request = new HttpRequest(settings);
		request.setUrl(request.setting("url"));
		request.setContentType(request.setting("contenttype"));
		if (request.setting("authscheme").equalsIgnoreCase("basic")) {
			request.setAuthorization(HttpRequest.basic(request.setting("user"), request.setting("password")));
		}
		HttpConnection conn = new HttpConnection(request, false);
		conn.setPostData(body);
		HttpRunner runner = new HttpRunner();
		try {
			runner.post(conn);
		} finally {
			response = runner.getText();
			conn.close();
		}
		return response;
	}
}
