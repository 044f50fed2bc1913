package ValreTor;

/**
 * "salesforceGetUserAuthorizationURL" (GetOAuthAuthorizationURL): the URL a user opens to grant
 * the app access, at the authorize endpoint of LoginURL's host; Grant_Type Implicit asks for the
 * token itself, anything else for a code (the Verifier of GetOAuthAccessToken).
 */
public class GetUserAuthorizationUrlOperation implements Operation {

	@Override
	public void execute(ServiceContext context) throws ChannelException {
		OAuthClient client = OAuthClient.create(context);
		client.setClientId(context.getInput("oauth_client_id"));
		client.setAuthorizationUrl(OAuthClient.host(context.getInput("loginurl")) + "/services/oauth2/authorize");
		for (String name : new String[] { "scope", "state" }) {
			if (!StringUtil.isBlank(context.getInput(name))) {
				client.getParams().put(name, context.getInput(name));
			}
		}
		String type = "implicit".equalsIgnoreCase(context.getInput("grant_type")) ? "token" : "code";
		context.setOutput("url", client.getAuthorizationUrl(type, StringUtil.toNonNull(context.getInput("callbackurl"))));
		context.pushOutput();
	}
}
