package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInService;

/** OAuth grants, the authorization URL and SSO against the stand-in's token, identity and WS-Trust endpoints. */
class OAuthTest {
	static StandInService service;

	@BeforeAll
	static void start() throws Exception {
		service = StandInService.start(0);
	}

	@AfterAll
	static void stop() {
		service.stop();
	}

	/** A context of a connection with the app's client id and secret. */
	static SessionContext context(String secret) {
		return new SessionContext(new SalesforceConnection(Map.of("User", "admin@example.com", "Password", "Passw0rd", "SecurityToken", "TOKEN123",
				"LoginURL", service.getUrl(), "OAuthClientId", "CLIENT123", "OAuthClientSecret", secret, "CallbackURL", "http://localhost:33333/cb")));
	}

	/** Runs the operation a script names (OperationName) as the provider does, with the call's inputs; its output row. */
	static ResultHandler2 run(String operation, SessionContext ctx, String... inputs) throws Exception {
		QueryResult in = new QueryResult();
		for (int i = 0; i < inputs.length; i += 2) {
			in.setValue(inputs[i], inputs[i + 1]);
		}
		SalesforceOperation.execute(SalesforceOperation.createOperation(operation), ctx, in, null);
		return ctx.rows.get(ctx.rows.size() - 1);
	}

	/** A query through a connection whose session is the access token at the server URL. */
	static int accounts(SalesforceConnection connection) throws Exception {
		SessionContext ctx = new SessionContext(connection);
		QueryResult in = new QueryResult();
		SessionHelper.prepareSession(ctx, in);
		in.setValue("query", "SELECT Name FROM Account");
		SalesforceOperation.execute(SalesforceOperation.createOperation("salesforceQuery"), ctx, in, null);
		return ctx.rows.size();
	}

	@Test
	void passwordGrantThenIdentityAndUserInfoGiveAWorkingSession() throws Exception {
		ResultHandler2 out = run("salesforceAuth", context("SECRET456"), "GrantType", "PASSWORD", "api_version", "41.0");
		String token = out.getValue("oauthaccesstoken"), server = out.getValue("oauthserverurl");
		assertEquals(service.getUrl() + "/services/Soap/c/41.0/00D5g0000STANDINAA", server);
		assertEquals("3600", out.getValue("ExpiresIn"), "sessionSecondsValid of getUserInfo");
		assertEquals(service.getUrl(), out.getValue("instance_url"));
		assertTrue(accounts(new SalesforceConnection(Map.of("OAuthAccessToken", token, "OAuthServerUrl", server))) > 0);
	}

	@Test
	void authorizationUrlThenCodeGrantThenRefresh() throws Exception {
		String url = run("salesforceGetUserAuthorizationURL", context("SECRET456"), "scope", "api refresh_token", "state", "s1").getValue("url");
		assertEquals(service.getUrl() + "/services/oauth2/authorize?response_type=code&client_id=CLIENT123"
				+ "&redirect_uri=http%3A%2F%2Flocalhost%3A33333%2Fcb&scope=api+refresh_token&state=s1", url);
		HttpURLConnection browser = (HttpURLConnection) new URL(url).openConnection();
		browser.setInstanceFollowRedirects(false);
		String location = browser.getHeaderField("Location");
		assertTrue(location.startsWith("http://localhost:33333/cb?code=") && location.endsWith("&state=s1"), location);
		String code = location.replaceAll(".*code=([^&]*).*", "$1");
		// no GrantType: the code grant, in web mode with the verifier
		ResultHandler2 out = run("salesforceAuth", context("SECRET456"), "authmode", "WEB", "verifier", code);
		assertNotNull(out.getValue("oauthaccesstoken"));
		String refresh = out.getValue("oauthrefreshtoken");
		assertNotNull(refresh);
		ChannelException used = assertThrows(ChannelException.class, () -> run("salesforceAuth", context("SECRET456"), "authmode", "WEB", "verifier", code));
		assertTrue(used.getMessage().contains("\"invalid_grant\" => \"invalid authorization code\""), used.getMessage());

		out = run("salesforceRefreshSession", context("SECRET456"), "refresh_token", refresh);
		assertNotNull(out.getValue("oauthaccesstoken"));
		assertEquals(service.getUrl(), out.getValue("instance_url"));
		ChannelException e = assertThrows(ChannelException.class, () -> run("salesforceRefreshSession", context("SECRET456"), "refresh_token", "nope"));
		assertTrue(e.getMessage().contains("expired access/refresh token"), e.getMessage());
		// InitiateOAuth: the connection refreshes its token when it logs in
		Properties p = new Properties();
		p.putAll(Map.of("InitiateOAuth", "GETANDREFRESH", "OAuthRefreshToken", refresh, "OAuthClientId", "CLIENT123", "OAuthClientSecret", "SECRET456",
				"LoginURL", service.getUrl(), "ConnectOnOpen", "true"));
		try (java.sql.Connection cn = DriverManager.getConnection("jdbc:salesforce:", p)) {
			assertTrue(accounts(cn.unwrap(SalesforceConnection.class)) > 0);
			service.expireSessions(); // and again when the service reports the session invalid
			assertTrue(accounts(cn.unwrap(SalesforceConnection.class)) > 0);
		}
	}

	@Test
	void refusalsGiveTheServiceText() throws Exception {
		ChannelException e = assertThrows(ChannelException.class, () -> run("salesforceAuth", context("wrong"), "GrantType", "PASSWORD"));
		assertEquals("\"invalid_client\" => \"invalid client credentials\"", e.getMessage());
		e = assertThrows(ChannelException.class, () -> run("salesforceAuth", context("SECRET456"), "GrantType", "CODE"));
		assertTrue(e.getMessage().contains("open " + service.getUrl() + "/services/oauth2/authorize?response_type=code"), e.getMessage());
		// no flow ran (authmode neither app nor web): no identity URL, the session lifetime stays the default
		assertEquals("7200", run("salesforceAuth", context("SECRET456"), "authmode", "none").getValue("ExpiresIn"));
	}

	static Properties sso(String password) {
		Properties p = new Properties();
		p.setProperty("User", "ada@idp.example");
		p.setProperty("Password", password);
		p.setProperty("SSOLoginUrl", service.getUrl() + "/idp/sts");
		p.setProperty("LoginURL", service.getUrl());
		p.setProperty("ConnectOnOpen", "true");
		return p;
	}

	@Test
	void ssoLoginThroughTheIdentityProviderEndsInAWorkingSession() throws Exception {
		// the password holds XML's special characters; the assertion travels base64url-encoded
		try (java.sql.Connection cn = DriverManager.getConnection("jdbc:salesforce:", sso("Fed&<Pass"))) {
			assertTrue(accounts(cn.unwrap(SalesforceConnection.class)) > 0);
		}
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:salesforce:", sso("wrong")));
		assertTrue(e.getMessage().contains("'Code: s:Sender, Message:Authentication failed"), e.getMessage());
	}
}
