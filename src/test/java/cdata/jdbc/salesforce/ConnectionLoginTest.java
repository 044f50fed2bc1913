package cdata.jdbc.salesforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ValreTor.StandInTest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;

/** Logging in through DriverManager against the stand-in service. */
class ConnectionLoginTest extends StandInTest {
	static String url(String password, boolean connectOnOpen) {
		return "jdbc:salesforce:User=admin@example.com;Password=" + password + ";SecurityToken=TOKEN123;LoginURL=" + service.getUrl()
				+ ";ConnectOnOpen=" + connectOnOpen;
	}

	@Test
	void logsInOnOpenAndCloseEndsTheSession() throws Exception {
		long before = service.liveSessions();
		Connection lazy = DriverManager.getConnection(url("Passw0rd", false));
		assertEquals(before, service.liveSessions());
		lazy.createStatement().executeQuery("SELECT * FROM Sys_Connect").close(); // its * is its script's columns, not a describe
		assertEquals(before + 1, service.liveSessions());
		lazy.createStatement().executeQuery("SELECT * FROM Sys_Disconnect").close();
		assertEquals(before, service.liveSessions());
		lazy.close();
		Connection cn = DriverManager.getConnection(url("Passw0rd", true));
		assertEquals(before + 1, service.liveSessions());
		cn.close();
		assertEquals(before, service.liveSessions());
		Connection hub = DriverManager.getConnection("cloudhub:" + url("Passw0rd", true)); // GETANDREFRESH without an OAuth client: the SOAP login
		assertEquals(before + 1, service.liveSessions());
		service.expireSessions();
		hub.close(); // a session the service no longer knows is already ended
	}

	@Test
	void aRefusedOrFailedLoginIsAnSQLException() {
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url("wrong", true)));
		assertTrue(e.getMessage().contains("INVALID_LOGIN: Invalid username, password, security token"), e.getMessage());
		String unreachable = "jdbc:salesforce:User=a;Password=b;LoginURL=http://localhost:1;ConnectOnOpen=true;Timeout=5";
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection(unreachable));
		assertTrue(e.getMessage().contains("http://localhost:1/services/Soap/c/40.0"), e.getMessage());
	}
}
