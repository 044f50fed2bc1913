package ValreTor;

/** The state of one client connection of the MySQL-protocol front end: its database, and whether it quit. */
public class ConnectionState {
	String database;
	boolean closed;

	public String getDatabase() {
		return database;
	}

	/** True once the client sent COM_QUIT: the server then closes the connection. */
	public boolean isClosed() {
		return closed;
	}
}
