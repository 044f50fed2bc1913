package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** OAuth grants, the authorization URL and SSO against the stand-in's token, identity and WS-Trust endpoints. */
class OAuthTest extends StandInTest {
	/** A context of a connection with the app's client id and secret. */
	static SessionContext context(String secret) {
		return new SessionContext(connection("OAuthClientId", "CLIENT123", "OAuthClientSecret", secret, "CallbackURL", "http://localhost:33333/cb"));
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

	/** A JDBC connection to the stand-in with the app's client id and secret, and these properties. */
	static java.sql.Connection connect(String... props) throws SQLException {
		Properties p = new Properties();
		p.putAll(Map.of("OAuthClientId", "CLIENT123", "OAuthClientSecret", "SECRET456", "LoginURL", service.getUrl(), "CallbackURL", "http://localhost:33333/cb"));
		for (int i = 0; i < props.length; i += 2) {
			p.setProperty(props[i], props[i + 1]);
		}
		return DriverManager.getConnection("jdbc:salesforce:", p);
	}

	/** The first row of an EXEC. */
	static java.sql.ResultSet exec(java.sql.Connection cn, String sql) throws SQLException {
		java.sql.ResultSet rs = cn.createStatement().executeQuery(sql);
		assertTrue(rs.next());
		return rs;
	}

	@Test
	void execPasswordGrantThenIdentityAndUserInfoGiveAWorkingSession() throws Exception {
		try (java.sql.Connection cn = connect("User", "admin@example.com", "Password", "Passw0rd", "SecurityToken", "TOKEN123")) {
			assertEquals("N/A-Trial Version", exec(cn, "EXEC GetOAuthAccessToken @GrantType = 'PASSWORD'").getString("OAuthAccessToken"), "masked behind the licence refusal");
		}
		ResultHandler2 out = run("salesforceAuth", context("SECRET456"), "GrantType", "PASSWORD", "Api_Version", "41.0");
		String server = out.getValue("OAuthServerUrl");
		assertEquals(service.getUrl() + "/services/Soap/c/41.0/00D5g0000STANDINAA", server);
		assertEquals("3600", out.getValue("ExpiresIn"), "sessionSecondsValid of getUserInfo");
		assertEquals(service.getUrl(), out.getValue("Instance_Url"));
		assertTrue(accounts(new SalesforceConnection(Map.of("OAuthAccessToken", out.getValue("OAuthAccessToken"), "OAuthServerUrl", server))) > 0);
	}

	@Test
	void execAuthorizationUrlThenCodeGrantThenRefresh() throws Exception {
		String refresh;
		try (java.sql.Connection cn = connect()) {
			assertEquals(1, rows(cn.createStatement().executeQuery("EXEC GetOAuthAuthorizationURL @Scope = 'api refresh_token', @State = 's1'")).size());
			String url = run("salesforceGetUserAuthorizationURL", context("SECRET456"), "Scope", "api refresh_token", "State", "s1").getValue("Url");
			assertEquals(service.getUrl() + "/services/oauth2/authorize?response_type=code&client_id=CLIENT123"
					+ "&redirect_uri=http%3A%2F%2Flocalhost%3A33333%2Fcb&scope=api+refresh_token&state=s1", url);
			HttpURLConnection browser = (HttpURLConnection) new URL(url).openConnection();
			browser.setInstanceFollowRedirects(false);
			String location = browser.getHeaderField("Location");
			assertTrue(location.startsWith("http://localhost:33333/cb?code=") && location.endsWith("&state=s1"), location);
			String code = location.replaceAll(".*code=([^&]*).*", "$1");
			ResultHandler2 out = run("salesforceAuth", context("SECRET456"), "Authmode", "WEB", "Verifier", code, "Api_Version", "40.0");
			assertEquals(service.getUrl() + "/services/Soap/c/40.0/00D5g0000STANDINAA", out.getValue("OAuthServerUrl"));
			assertNotNull(out.getValue("OAuthAccessToken"));
			refresh = out.getValue("OAuthRefreshToken");
			assertNotNull(refresh);
			SQLException used = assertThrows(SQLException.class, () -> exec(cn, "EXEC GetOAuthAccessToken @Authmode = 'WEB', @Verifier = '" + code + "'"));
			assertTrue(used.getMessage().contains("invalid_grant => invalid authorization code"), used.getMessage());

			out = run("salesforceRefreshSession", context("SECRET456"), "refresh_token", refresh);
			assertNotNull(out.getValue("OAuthAccessToken"));
			assertEquals(service.getUrl(), out.getValue("Instance_Url"));
			assertEquals("3600", out.getValue("ExpiresIn"), "the refresh reads the identity URL and the user info as the grants do");
			SQLException e = assertThrows(SQLException.class, () -> exec(cn, "EXEC RefreshOAuthAccessToken @OAuthRefreshToken = 'nope'"));
			assertTrue(e.getMessage().contains("expired access/refresh token"), e.getMessage());
		}
		// InitiateOAuth: the connection refreshes its token when it logs in
		try (java.sql.Connection cn = connect("InitiateOAuth", "GETANDREFRESH", "OAuthRefreshToken", refresh, "ConnectOnOpen", "true")) {
			assertTrue(accounts(cn.unwrap(SalesforceConnection.class)) > 0);
			service.expireSessions(); // and again when the service reports the session invalid
			assertTrue(accounts(cn.unwrap(SalesforceConnection.class)) > 0);
		}
	}

	@Test
	void refusalsGiveTheServiceText() throws Exception {
		ChannelException e = assertThrows(ChannelException.class, () -> run("salesforceAuth", context("wrong"), "GrantType", "PASSWORD"));
		assertEquals("invalid_client => invalid client credentials", e.getMessage());
		e = assertThrows(ChannelException.class, () -> run("salesforceAuth", context("SECRET456"), "GrantType", "CODE"));
		assertTrue(e.getMessage().contains("open " + service.getUrl() + "/services/oauth2/authorize?response_type=code"), e.getMessage());
		// no flow ran (authmode neither app nor web): no identity URL, the session lifetime stays the default
		assertEquals("7200", run("salesforceAuth", context("SECRET456"), "authmode", "none").getValue("ExpiresIn"));
	}

	static java.sql.Connection sso(String password) throws SQLException {
		return connect("User", "ada@idp.example", "Password", password, "SSOLoginUrl", service.getUrl() + "/idp/sts", "ConnectOnOpen", "true");
	}

	@Test
	void ssoLoginThroughTheIdentityProviderEndsInAWorkingSession() throws Exception {
		// the password holds XML's special characters; the assertion travels base64url-encoded
		try (java.sql.Connection cn = sso("Fed&<Pass")) {
			assertTrue(accounts(cn.unwrap(SalesforceConnection.class)) > 0);
		}
		SQLException e = assertThrows(SQLException.class, () -> sso("wrong"));
		assertTrue(e.getMessage().contains("'Code: s:Sender, Message:Authentication failed"), e.getMessage());
	}

	static KeyStore keytool(Path store, String type, String alias, String dn) throws Exception {
		assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keyalg", "EC", "-alias", alias, "-dname", dn,
				"-ext", "san=dns:localhost", "-keystore", store.toString(), "-storetype", type, "-storepass", "secret", "-keypass", "secret").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
		return KeyStore.getInstance(store.toFile(), "secret".toCharArray());
	}

	@Test
	void ssoPresentsTheIdentityProvidersClientCertificate(@TempDir Path dir) throws Exception {
		KeyStore server = keytool(dir.resolve("server.p12"), "PKCS12", "server", "CN=localhost");
		keytool(dir.resolve("client.jks"), "JKS", "first", "CN=first");
		KeyStore client = keytool(dir.resolve("client.jks"), "JKS", "second", "CN=second, O=Test");
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null);
		trusted.setCertificateEntry("second", client.getCertificate("second")); // the identity provider knows this one only
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(server, "secret".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trusted);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		int port = service.startIdpTls(tls);
		System.setProperty("javax.net.ssl.trustStore", dir.resolve("server.p12").toString()); // the driver trusts the provider's certificate
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		try (java.sql.Connection cn = connect("User", "ada@idp.example", "Password", "Fed&<Pass", "SSOLoginUrl", "https://localhost:" + port + "/idp/sts", "ConnectOnOpen", "true",
				"SSOProperties", "IdpSystemSSLClientCert=" + dir.resolve("client.jks") + ";IdpSystemSSLClientCertType=JKSFILE;IdpSystemSSLClientCertPassword=secret;IdpSystemSSLClientCertSubject=cn=second,o=test")) {
			assertTrue(accounts(cn.unwrap(SalesforceConnection.class)) > 0);
		} finally {
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
		}
	}
}
