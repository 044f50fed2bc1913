package cdata.jdbc.salesforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ValreTor.StandInTest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInService;

/** SELECTs through DriverManager against the stand-in service: the rows its data holds, typed. */
class SelectTest extends StandInTest {
	static Connection cn;

	@BeforeAll
	static void start() throws Exception {
		cn = connect(service);
	}

	@AfterAll
	static void stop() throws Exception {
		cn.close();
	}

	static Connection connect(StandInService service) throws SQLException {
		return DriverManager.getConnection("jdbc:salesforce:User=admin@example.com;Password=Passw0rd;SecurityToken=TOKEN123;LoginURL=" + service.getUrl());
	}

	static List<String> query(String sql) throws SQLException {
		return rows(cn.createStatement().executeQuery(sql));
	}

	@Test
	void aPlainSelectGivesTypedRows() throws Exception {
		ResultSet rs = cn.createStatement().executeQuery("SELECT Id, Name, AnnualRevenue, CreatedDate FROM Account WHERE Name = 'Acme Corporation'");
		ResultSetMetaData meta = rs.getMetaData();
		assertEquals(List.of("Id", "Name", "AnnualRevenue", "CreatedDate"), List.of(meta.getColumnName(1), meta.getColumnName(2), meta.getColumnName(3), meta.getColumnName(4)));
		assertEquals(List.of(Types.VARCHAR, Types.DOUBLE, Types.TIMESTAMP), List.of(meta.getColumnType(2), meta.getColumnType(3), meta.getColumnType(4)));
		assertTrue(rs.next());
		assertEquals("0015g0000ACC0001AA", rs.getString("Id"));
		assertEquals("N/A-Trial Version", rs.getString("Name"), "behind the licence refusal a string that is no key is masked");
		assertEquals(5000000.0, rs.getObject(3));
		assertEquals(Timestamp.from(java.time.Instant.parse("2021-01-10T12:00:00Z")), rs.getTimestamp("CreatedDate"));
		assertEquals(List.of(), rows(rs));
		List<String> all = query("SELECT * FROM Contact WHERE LastName = 'Coyote'");
		assertEquals(1, all.size());
		assertTrue(all.get(0).startsWith("0035g0000CON0001AA|N/A-Trial Version|N/A-Trial Version|N/A-Trial Version|"), all.get(0));
	}

	@Test
	void pagesAreFetchedAsTheCursorAdvancesUpToMaxRows() throws Exception {
		List<String> lines = new ArrayList<>(Files.readAllLines(Path.of("stubs/org.txt")));
		int header = lines.indexOf(lines.stream().filter(l -> l.startsWith("Id|Name|Type|Industry")).findFirst().get());
		for (int i = 0; i < 2100; i++)
			lines.add(header + 1, String.format("0015g0000BLK%04dAA|Bulk %04d|||||||0055g0000USR0001AA|2022-01-01T00:00:00.000Z|", i, i));
		Path data = Files.createTempFile("org", ".txt");
		Files.write(data, lines);
		StandInService big = StandInService.start(0, data.toString());
		try (Connection c = connect(big)) {
			Statement st = c.createStatement();
			assertEquals(2105, rows(st.executeQuery("SELECT Id, Name FROM Account")).size(), "a page of 2000, then queryMore");
			st.setMaxRows(3);
			assertEquals(List.of("0015g0000BLK2099AA", "0015g0000BLK2098AA", "0015g0000BLK2097AA"), rows(st.executeQuery("SELECT Id FROM Account WHERE Name LIKE 'Bulk%' ORDER BY Name DESC")));
		}
		try (Connection c = DriverManager.getConnection("jdbc:salesforce:User=admin@example.com;Password=Passw0rd;SecurityToken=TOKEN123;MaxRows=2;LoginURL=" + big.getUrl())) {
			assertEquals(2, rows(c.createStatement().executeQuery("SELECT Name FROM Account")).size(), "the connection's MaxRows");
			assertEquals(4, rows(c.createStatement().executeQuery("SELECT StageName, COUNT(Id) FROM Opportunity GROUP BY StageName")).size(), "not for an aggregate");
			assertEquals(2, rows(c.createStatement().executeQuery("SELECT Id, ISNULL(Type, 'none') FROM Account")).size(), "a call the driver evaluates is no aggregate");
		} finally {
			big.stop();
			Files.delete(data);
		}
	}

	@Test
	void joinsAndAggregates() throws Exception {
		assertEquals(List.of("0035g0000CON0001AA|0015g0000ACC0001AA", "0035g0000CON0002AA|0015g0000ACC0001AA"),
				query("SELECT c.Id, a.Id FROM Contact c JOIN Account a ON c.AccountId = a.Id WHERE a.Name = 'Acme Corporation' ORDER BY c.LastName"));
		assertEquals(List.of("0015g0000ACC0001AA|0035g0000CON0001AA", "0015g0000ACC0001AA|0035g0000CON0002AA"),
				query("SELECT a.Id, c.Id FROM Account a JOIN Contact c ON a.Id = c.AccountId WHERE a.Name = 'Acme Corporation'"));
		assertEquals(List.of("0015g0000ACC0001AA", "0015g0000ACC0001AA", "0015g0000ACC0002AA", "0015g0000ACC0003AA"),
				query("SELECT a.Id FROM Account a JOIN Contact c ON a.Id = c.AccountId ORDER BY a.Name"), "an INNER JOIN drops the accounts without contacts");
		assertEquals(5, query("SELECT c.LastName, a.Name FROM Contact c LEFT JOIN Account a ON c.AccountId = a.Id").size(), "a LEFT JOIN keeps the contact without an account");
		assertEquals(4, query("SELECT c.LastName, a.Name FROM Contact c JOIN Account a ON c.AccountId = a.Id").size());
		assertEquals(List.of("0035g0000CON0004AA", "0035g0000CON0002AA", "0035g0000CON0003AA", "0035g0000CON0001AA"),
				query("SELECT c.Id FROM Account a JOIN Contact c ON c.AccountId = a.Id ORDER BY c.LastName DESC"), "turned round, without the contact with no account");
		assertEquals("0015g0000ACC0005AA|0055g0000USR0003AA", query("SELECT a.Id, u.Id FROM Account a JOIN User u ON a.OwnerId = u.Id").get(4), "Owner's Id");
		assertEquals(4, query("SELECT c.Id, ISNULL(a.Industry, 'x') FROM Contact c JOIN Account a ON c.AccountId = a.Id").size(), "a call is no aggregate");
		assertEquals(List.of("2020|1", "2021|2", "2022|1", "2023|1"),
				query("SELECT CALENDAR_YEAR(CreatedDate) y, COUNT(Id) FROM Account GROUP BY CALENDAR_YEAR(CreatedDate) ORDER BY y"), "a date function gives integers");
		ResultSet rs = cn.createStatement().executeQuery("SELECT StageName, SUM(Amount) total, COUNT(Id) FROM Opportunity GROUP BY StageName ORDER BY StageName");
		assertTrue(rs.next());
		assertEquals("N/A-Trial Version", rs.getString(1));
		assertEquals(500000.0, rs.getObject("total"));
		assertInstanceOf(Integer.class, rs.getObject(3));
		assertEquals(3, rows(rs).size());
	}

	@Test
	void anAggregateOverAJoinSelectsNoJoinColumn() throws Exception {
		assertEquals(List.of("N/A-Trial Version|2|325000.0", "N/A-Trial Version|1|120000.0", "N/A-Trial Version|1|500000.0", "N/A-Trial Version|1|90000.0"),
				query("SELECT a.Name, COUNT(o.Id), SUM(o.Amount) FROM Opportunity o JOIN Account a ON o.AccountId = a.Id GROUP BY a.Name ORDER BY a.Name"));
		assertEquals(List.of("5"), query("SELECT COUNT(o.Id) FROM Opportunity o JOIN Account a ON o.AccountId = a.Id"));
		assertEquals(List.of("5|1"), query("SELECT COUNT(*), COUNT(ParentId) FROM Account"), "two aggregates of one function, each its own value");
		assertEquals(List.of("11|255"), query("SELECT MAX(Ordinal), MAX(Length) FROM sys_tablecolumns WHERE TableName = 'Account'"), "on a sys_* table too");
	}

	@Test
	void parametersAndCriteriaTheDriverApplies() throws Exception {
		PreparedStatement ps = cn.prepareStatement("SELECT Id FROM Account WHERE Name LIKE ? AND AnnualRevenue > ? ORDER BY Name");
		ps.setString(1, "Acme%");
		ps.setDouble(2, 2000000);
		assertEquals(List.of("0015g0000ACC0001AA"), rows(ps.executeQuery()));
		ps.setInt(2, 1000);
		assertEquals(List.of("0015g0000ACC0001AA", "0015g0000ACC0002AA"), rows(ps.executeQuery()));
		ps = cn.prepareStatement("SELECT Id FROM Account WHERE Id LIKE ? AND Industry = ?");
		ps.setString(1, "%AA");
		ps.setString(2, "Energy");
		rows(ps.executeQuery());
		ps.setString(2, "Retail");
		assertEquals(List.of("0015g0000ACC0005AA"), rows(ps.executeQuery()), "each run starts from the statement as written");
		assertEquals(List.of("0015g0000ACC0002AA"), query("SELECT Id FROM Account WHERE Id LIKE '%0002AA'"), "SOQL can't LIKE an Id: the driver filters");
		assertEquals(List.of("0015g0000ACC0001AA", "0015g0000ACC0003AA"), query("SELECT Id FROM Account WHERE Name = 'Globex' OR Id LIKE '%1AA' ORDER BY Name"));
		assertEquals(4, query("SELECT DISTINCT Industry FROM Account ORDER BY Industry").size(), "SOQL has no DISTINCT");
		assertEquals(List.of("0015g0000ACC0003AA"), query("SELECT Id FROM Account WHERE Name = 'Globex' OR Id LIKE '%1AA' ORDER BY Name LIMIT 1 OFFSET 1"), "LIMIT counts the rows the driver keeps");
	}

	@Test
	void getDeletedListsTheRecordsDeletedInTheRange() throws Exception {
		assertEquals(1, cn.createStatement().executeUpdate("DELETE FROM Lead WHERE LastName = 'Gibbons'"));
		ResultSet rs = cn.createStatement().executeQuery("GETDELETED FROM Lead WHERE CreatedDate > '2020-01-01T00:00:00Z' AND CreatedDate < '2090-01-01T00:00:00Z'");
		assertTrue(rs.next());
		assertEquals("00Q5g0000LEA0003AA", rs.getString("Id"));
		assertInstanceOf(Timestamp.class, rs.getObject("DeletedDate"));
		assertEquals(List.of(), rows(rs));
	}

	@Test
	void anUnknownColumnOrTableGivesTheServiceText() {
		SQLException e = assertThrows(SQLException.class, () -> query("SELECT Foo FROM Account"));
		assertTrue(e.getMessage().startsWith("INVALID_FIELD: No such column 'Foo' on entity 'Account'."), e.getMessage());
		e = assertThrows(SQLException.class, () -> query("SELECT * FROM Nope"));
		assertEquals("INVALID_TYPE: sObject type 'Nope' is not supported.", e.getMessage());
	}
}
