package cdata.jdbc.salesforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ValreTor.StandInTest;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The connection's messages in its Logfile: the Verbosity levels, rollover at MaxLogFileSize. */
class LogfileTest extends StandInTest {
	static void query(String settings, int times) throws Exception {
		try (Connection cn = DriverManager.getConnection(url(settings))) {
			for (int i = 0; i < times; i++)
				cn.createStatement().executeQuery("SELECT c.LastName, a.Name FROM Contact c JOIN Account a ON c.AccountId = a.Id").close();
		}
	}

	@Test
	void messagesUpToVerbosityGoToTheLogfile(@TempDir File dir) throws Exception {
		File debug = new File(dir, "debug.log"), quiet = new File(dir, "quiet.log");
		query("Logfile=" + debug + ";Verbosity=4", 1);
		query("Logfile=" + quiet + ";Verbosity=3", 1);
		String lines = new String(Files.readAllBytes(debug.toPath()));
		assertTrue(lines.matches("(?s)\\d{4}-\\d\\d-\\d\\dT[\\d:.]{12} \\[debug\\] Parsing State: JoinRelations='Contact=c,Account=a'.*"), lines);
		assertFalse(quiet.exists());
		try (Connection cn = DriverManager.getConnection(url("Logfile=" + quiet + ";Verbosity=1"))) {
			assertThrows(SQLException.class, () -> cn.createStatement().executeQuery("SELECT Depth FROM Account"));
		}
		assertTrue(new String(Files.readAllBytes(quiet.toPath())).contains("INVALID_FIELD: No such column 'Depth'"), "a statement's error is logged at level 1");
	}

	@Test
	void aFullLogfileRollsOverKeepingMaxLogFileCountFiles(@TempDir File dir) throws Exception {
		query("Logfile=" + new File(dir, "driver.log") + ";Verbosity=4;MaxLogFileSize=10 B;MaxLogFileCount=3", 5);
		String[] files = dir.list();
		assertEquals(3, files.length, String.join(",", files));
		assertTrue(new File(dir, "driver.log").exists());
	}
}
