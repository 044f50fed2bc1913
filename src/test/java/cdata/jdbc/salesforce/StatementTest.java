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
			assertEquals(24, rs.getMetaData().getColumnCount(), "the columns of getColumns' javadoc");
			while (rs.next())
				columns.add(rs.getInt("DATA_TYPE") + ":" + rs.getInt("NULLABLE"));
		}
		assertEquals(List.of(Types.DATE + ":1", Types.TIMESTAMP + ":1"), columns, "Birthdate and CreatedDate, nullable");
		try (ResultSet rs = meta.getColumns(null, null, "Contact", "LastName")) {
			assertTrue(rs.next() && rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls && rs.getInt("ORDINAL_POSITION") == 4);
		}
		try (ResultSet rs = meta.getPrimaryKeys(null, null, "Account")) {
			assertTrue(rs.next() && rs.getShort("KEY_SEQ") == 1);
			assertFalse(rs.next(), "only the key Id, not the columns that refer to other tables");
		}
		assertEquals(List.of("1:3", "1:3"), keys(meta.getImportedKeys(null, null, "Contact")), "AccountId and OwnerId");
		assertEquals(5, keys(meta.getExportedKeys(null, null, "Account")).size(), "Account, Contact, Lead, Opportunity and Xxx__c refer to it");
		try (ResultSet rs = meta.getIndexInfo(null, null, "Account", false, true)) {
			assertTrue(rs.next() && !rs.getBoolean("NON_UNIQUE") && rs.next() && rs.getBoolean("NON_UNIQUE"), "the Id, then the name field");
		}
		try (ResultSet rs = meta.getProcedures(null, null, "GetDeleted")) {
			assertTrue(rs.next() && rs.getShort("PROCEDURE_TYPE") == DatabaseMetaData.procedureReturnsResult);
		}
		assertEquals(2, rows(meta.getTableTypes()).size(), "TABLE and VIEW");
	}

	/** Each foreign key's KEY_SEQ:DELETE_RULE. */
	static List<String> keys(ResultSet rs) throws SQLException {
		List<String> keys = new ArrayList<>();
		while (rs.next())
			keys.add(rs.getShort("KEY_SEQ") + ":" + rs.getShort("DELETE_RULE"));
		return keys;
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
