package ValreTor;

import java.util.Hashtable;

/**
 * Runs an OAuthClient's grant. PASSWORD sends the user's name and password (followed by the
 * security token) from the context; REFRESH_TOKEN its refresh_token; CODE (the default) exchanges
 * the verifier code the authorization URL gave (GetOAuthAuthorizationURL) for the callback URL. No
 * browser is opened and no callback listener runs: without a verifier the flow stops and names the
 * URL to open.
 */
public class OAuthFlow {

	/** mode 0 is a web app, 1 a desktop app; both need the verifier for the code grant here. */
	public static void run(OAuthClient client, ServiceContext context, boolean fetchToken, int mode) throws ChannelException {
		Hashtable grant = new Hashtable();
		String type = client.getGrantType().toLowerCase();
		if (type.equals("password")) {
			grant.put("grant_type", "password");
			grant.put("username", StringUtil.toNonNull(context.getInput("user")));
			grant.put("password", StringUtil.toNonNull(context.getInput("password")) + StringUtil.toNonNull(context.getInput("securitytoken")));
		} else if (type.equals("refresh_token")) {
			grant.put("grant_type", "refresh_token");
			grant.put("refresh_token", StringUtil.toNonNull(context.getInput("refresh_token")));
		} else {
			String callback = StringUtil.toNonNull(context.getInput("callbackurl"));
			if (StringUtil.isBlank(context.getInput("verifier"))) {
				throw new ChannelException("oauth", "No verifier: open " + client.getAuthorizationUrl("code", callback)
						+ " and give the code it returns to the callback URL as Verifier.");
			}
			grant.put("grant_type", "authorization_code");
			grant.put("code", context.getInput("verifier"));
			grant.put("redirect_uri", callback);
		}
		client.requestToken(grant);
	}
}
