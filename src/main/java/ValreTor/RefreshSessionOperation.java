package ValreTor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * "salesforceRefreshSession" (RefreshOAuthAccessToken): the refresh_token grant at the token
 * endpoint of LoginURL's host; outputs the reply's parameters and the new token as oauthaccesstoken,
 * then oauthserverurl and ExpiresIn as SalesforceOAuth does after its grants.
 */
public class RefreshSessionOperation implements Operation {

	@Override
	public void execute(ServiceContext context) throws ChannelException {
		OAuthClient client = OAuthClient.create(context);
		client.setClientId(context.getInput("oauth_client_id"));
		client.setClientSecret(context.getInput("oauth_client_secret"));
		client.setGrantType("REFRESH_TOKEN");
		client.setTokenUrl(OAuthClient.host(context.getInput("loginurl")) + "/services/oauth2/token");
		OAuthFlow.run(client, context, true, 0);
		Hashtable params = client.getParams();
		for (Enumeration e = params.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			context.setOutput(key.toString(), params.get(key).toString());
		}
		context.setOutput("oauthaccesstoken", client.getAccessToken());
		new SalesforceOAuth().outputSession(context, client);
	}
}
