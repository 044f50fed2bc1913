package ValreTor;

import java.util.Vector;

/**
 * The context a connection runs its own calls in (login, logout, the operations it runs for a
 * statement): attribute "connection" is the connection, "statestore" a StateStore, and the context
 * is the page provider ("pageprovider"), keeping the next page's start as attribute "rows@next".
 * Rows written are kept in order.
 */
public class SessionContext extends AttributeContext implements PageProvider {

	private final Properties2 settings;
	final Vector<ResultHandler2> rows = new Vector<ResultHandler2>();
	private ResultHandler2 row = null;

	public SessionContext(SalesforceConnection connection) {
		settings = connection.getHttpSettings();
		setAttribute("connection", connection);
		setAttribute("pageprovider", this);
		setAttribute("statestore", new StateStore());
	}

	/** Connection properties under the input names operations read them by. */
	private static final String[][] INPUTS = { { "loginurl", "LoginURL" }, { "user", "User" }, { "password", "Password" },
			{ "securitytoken", "SecurityToken" }, { "oauth_client_id", "OAuthClientId" }, { "oauth_client_secret", "OAuthClientSecret" },
			{ "verifier", "OAuthVerifier" }, { "callbackurl", "CallbackURL" }, { "api_version", "APIVersion" }, { "logfile", "Logfile" } };

	/** An attribute; the inputs above fall back to the connection's properties. */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAttribute(String name) {
		Object value = attribute(name);
		for (int i = 0; value == null && i < INPUTS.length; i++) {
			if (INPUTS[i][0].equalsIgnoreCase(name)) {
				value = ((SalesforceConnection) attribute("connection")).getProperty(INPUTS[i][1]);
			}
		}
		return (T) value;
	}

	@Override
	public Properties2 getSettings() {
		return settings;
	}

	@Override
	public ResultHandler2 createProperties() {
		return new QueryResult();
	}

	@Override
	public ResultHandler2 createRow() {
		row = new QueryResult();
		return row;
	}

	@Override
	public void writeRow() {
		rows.add(row);
	}

	@Override
	public void setNext(String next) {
		setAttribute("rows@next", next);
	}
}
