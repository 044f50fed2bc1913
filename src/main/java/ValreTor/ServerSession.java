package ValreTor;

/**
 * One client's session of the MySQL-protocol server that hosts the front end (HandlerDispatcher);
 * the server, not part of this project, hands it in: the JDBC connection the client's statements
 * run on, and the server's system variables.
 */
public interface ServerSession {
	java.sql.Connection getConnection();

	SystemVariables getVariables();
}
