package cdata.jdbc.salesforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ValreTor.StandInTest;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Statements through DriverManager against the stand-in service, as a JDBC host runs them. */
class StatementTest extends StandInTest {
	static Connection cn;

	@BeforeAll
	static void start() throws Exception {
		cn = DriverManager.getConnection(url());
	}

	@AfterAll
	static void stop() throws Exception {
		cn.close();
	}

	@Test
	void catalogListsComeFromTheSysTables() throws Exception {
		DatabaseMetaData meta = cn.getMetaData();
		List<String> tables = new ArrayList<>();
		try (ResultSet rs = meta.getTables(null, null, "%", null)) {
			while (rs.next())
				tables.add(rs.getString("TABLE_NAME") + ":" + rs.getString(4));
		}
		assertEquals(12, tables.size(), "the 9 objects and the 3 views");
		assertEquals("N/A-Trial Version:N/A-Trial Version", tables.get(0), "masked behind the licence refusal");
		List<String> columns = new ArrayList<>();
		try (ResultSet rs = meta.getColumns(null, null, "Contact", "%Date")) {
			while (rs.next())
				columns.add(rs.getInt("DATA_TYPE") + "");
		}
		assertEquals(List.of(Types.DATE + "", Types.TIMESTAMP + ""), columns, "Birthdate and CreatedDate");
		try (ResultSet rs = meta.getPrimaryKeys(null, null, "Account")) {
			assertTrue(rs.next());
			assertFalse(rs.next(), "only the key Id, not the columns that refer to other tables");
		}
	}

	@Test
	void aProcedureRunsItsScriptAndOperation() throws Exception {
		try (ResultSet rs = cn.createStatement().executeQuery("EXEC GetUserInformation")) {
			assertTrue(rs.next());
			assertEquals("N/A-Trial Version", rs.getString("OrganizationName"), "masked behind the licence refusal");
			assertTrue(rs.getString("ServerURL") != null, "the session's server URL");
			assertFalse(rs.next());
		}
	}

	@Test
	void badStatementsAreSQLExceptions() throws Exception {
		Statement st = cn.createStatement();
		SQLException e = assertThrows(SQLException.class, () -> st.execute("SELECT FROM"));
		assertTrue(e.getMessage().startsWith("Expected"), e.getMessage());
		e = assertThrows(SQLException.class, () -> st.execute("EXEC NoSuchProcedure"));
		assertEquals("The stored procedure NoSuchProcedure does not exist.", e.getMessage());
		PreparedStatement ps = cn.prepareStatement("SELECT Id FROM Account WHERE Name = ?");
		assertThrows(SQLException.class, () -> ps.setString(2, "x"));
		e = assertThrows(SQLException.class, ps::executeQuery);
		assertEquals("The parameter ? has no value.", e.getMessage());
		st.close();
		assertFalse(cn.isClosed());
		assertThrows(SQLException.class, () -> st.execute("SELECT Id FROM Account"));
	}
}
