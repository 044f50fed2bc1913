package ValreTor;

/**
 * Gives operations the connection's session: the connection (context attribute "connection") logs in
 * when it has no session yet, and its server URL and session id go into the operation's properties
 * as "serverurl" and "sessionid". retrySession logs in again after the service reported the session
 * invalid (SalesforceOperation.executeWithRetry).
 */
public class SessionHelper {

	public static void prepareSession(OperationContext context, ResultHandler2 properties) throws JsonException {
		SalesforceConnection connection = (SalesforceConnection) context.getAttribute("connection");
		if (connection.getSessionId() == null) {
			try {
				connection.login();
			} catch (ChannelException e) {
				throw JsonException.of(e);
			}
		}
		properties.setProperty("serverurl", connection.getServerUrl());
		properties.setProperty("sessionid", connection.getSessionId());
	}

	/**
	 * Logs in again; false when the connection can't (no user to log in with nor an OAuth refresh
	 * token, or the login fails).
	 */
	public static boolean retrySession(int attempt, ConnectionInfo connection, OperationContext context, ResultHandler2 properties) {
		if (!(connection instanceof SalesforceConnection)
				|| StringUtil.isEmpty(connection.getProperty("user")) && StringUtil.isEmpty(connection.getProperty("OAuthRefreshToken"))) {
			return false;
		}
		try {
			((SalesforceConnection) connection).login();
			return true;
		} catch (ChannelException e) {
			return false;
		}
	}
}
