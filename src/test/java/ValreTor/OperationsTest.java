package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** SalesforceOperation against the stand-in: data changes in SOAP batches, the operation registry, the session retry. */
class OperationsTest extends StandInTest {
	static SessionContext context(String... properties) {
		return new SessionContext(connection(properties));
	}

	/** Runs the statement as SYS_DATA's POST/MERGE/DELETE does, with the rows of the table (column names first) as a batch. */
	static List<ResultHandler2> run(SessionContext ctx, String sql, String[]... batch) throws Exception {
		SalesforceClient client = ((SalesforceConnection) ctx.getAttribute("connection")).getClient();
		if (batch.length > 0) {
			FieldInfo[] columns = new FieldInfo[batch[0].length];
			for (int i = 0; i < columns.length; i++) {
				columns[i] = new FieldInfo(batch[0][i], java.sql.Types.VARCHAR, 0);
			}
			String table = SoqlQuery.parse(sql).getReport().getName();
			client.createTable(table, columns);
			for (int r = 1; r < batch.length; r++) {
				client.writeRow(table, new Vector<>(List.of(batch[r])));
			}
		}
		ctx.setAttribute("query", SoqlQuery.parse(sql));
		int before = ctx.rows.size();
		SalesforceOperation.execute(new DmlCommand(), ctx, ctx.createProperties(), null);
		return ctx.rows.subList(before, ctx.rows.size());
	}

	static List<ResultHandler2> query(SessionContext ctx, String soql) throws Exception {
		ResultHandler2 in = ctx.createProperties();
		SessionHelper.prepareSession(ctx, in);
		in.setValue("query", soql);
		return List.of(ctx.collect(SalesforceOperation.createOperation("salesforceQuery"), in));
	}

	@Test
	void insertUpdateDeleteWithPerRowErrors() throws Exception {
		SessionContext ctx = context();
		List<ResultHandler2> out = run(ctx, "INSERT INTO Contact (FirstName, LastName, Title) VALUES (?, ?, ?)",
				new String[] { "FirstName", "LastName", "Title" }, new String[] { "Ann", "Lee", "Tester" }, new String[] { "Bo", "", "CTO" });
		assertEquals(1, out.size(), "the batch's failed record is no output row");
		String id = out.get(0).getValue("id");
		assertEquals(1, query(ctx, "SELECT Id FROM Contact WHERE Title = 'Tester' AND Name = 'Ann Lee'").size());
		List<Vector> results = ((SalesforceConnection) ctx.getAttribute("connection")).getClient().getRows(SalesforceClient.ROW_RESULT);
		assertEquals(List.of("True", "", "", "CREATED", "CREATED", id), results.get(0).subList(0, 6).stream().map(v -> v == null ? "" : v).toList());
		assertEquals(List.of("False", "REQUIRED_FIELD_MISSING"), results.get(1).subList(0, 2));
		assertTrue(assertThrows(ChannelException.class, () -> run(ctx, "INSERT INTO Contact (FirstName) VALUES ('Solo')")).getMessage()
				.startsWith("REQUIRED_FIELD_MISSING: Required fields are missing: [LastName]"));

		out = run(ctx, "UPDATE Contact SET Title = 'Chair' WHERE Title = 'Tester'");
		assertEquals(id, out.get(0).getValue("id"));
		assertEquals(1, query(ctx, "SELECT Id FROM Contact WHERE Title = 'Chair'").size());

		assertEquals(1, run(ctx, "DELETE FROM Contact WHERE Id = '" + id + "'").size());
		assertEquals(0, run(ctx, "DELETE FROM Contact WHERE Id = '" + id + "'", new String[] { "Id" }, new String[] { id }).size());
		assertEquals("ENTITY_IS_DELETED", ((SalesforceConnection) ctx.getAttribute("connection")).getClient().getRows(SalesforceClient.ROW_RESULT).get(0).get(1));
	}

	@Test
	void statementsThroughTheDriver() throws Exception {
		try (java.sql.Connection cn = java.sql.DriverManager.getConnection(url()); java.sql.Statement st = cn.createStatement()) {
			assertEquals(1, st.executeUpdate("INSERT INTO Account (Name, BillingCity) VALUES ('Jdbc Co', 'Oslo')"));
			assertEquals(1, st.executeUpdate("UPDATE Account SET BillingCity = 'Bergen' WHERE Name = 'Jdbc Co'"));
			assertEquals(1, st.executeUpdate("DELETE FROM Account WHERE BillingCity = 'Bergen'"));
			java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> st.executeUpdate("INSERT INTO Account (BillingCity) VALUES ('Nowhere')"));
			assertTrue(e.getMessage().startsWith("REQUIRED_FIELD_MISSING"), e.getMessage());

			java.sql.PreparedStatement ps = cn.prepareStatement("INSERT INTO Account (Name, BillingCity) VALUES (?, 'Batchton')");
			for (String name : new String[] { "Batch A", null, "Batch B" }) {
				ps.setString(1, name);
				ps.addBatch();
			}
			java.sql.BatchUpdateException refused = assertThrows(java.sql.BatchUpdateException.class, ps::executeBatch);
			assertArrayEquals(new int[] { 1, java.sql.Statement.EXECUTE_FAILED, 1 }, refused.getUpdateCounts());
			assertTrue(refused.getMessage().startsWith("REQUIRED_FIELD_MISSING"), refused.getMessage());
			java.sql.ResultSet results = st.executeQuery("SELECT * FROM LastResultInfo");
			for (int i = 0; i < 3; i++) {
				assertTrue(results.next());
			}
			ps = cn.prepareStatement("DELETE FROM Account WHERE Id = ?");
			for (ResultHandler2 row : query(context(), "SELECT Id FROM Account WHERE BillingCity = 'Batchton'")) {
				ps.setString(1, row.getValue("account.id"));
				ps.addBatch();
			}
			assertArrayEquals(new int[] { 1, 1 }, ps.executeBatch(), "a row an Id");
			st.executeUpdate("INSERT INTO Xxx__c (Name, OwnerId) VALUES ('Q-1', '0055g0000USR0001AA')");
			st.executeUpdate("INSERT INTO Xxx__c (Name, OwnerId) VALUES ('Q-2', '0055g0000USR0001AA')");
			ps = cn.prepareStatement("UPDATE Xxx__c SET Amount__c = ? WHERE Name = ?");
			for (String name : new String[] { "Q-1", "Q-2", "Q-3" }) {
				ps.setDouble(1, 100.5 + name.charAt(2) - '0');
				ps.setString(2, name);
				ps.addBatch();
			}
			assertArrayEquals(new int[] { 1, 1, 0 }, ps.executeBatch(), "a WHERE not by Id runs each row");
			assertEquals(List.of("101.5", "102.5"), rows(st.executeQuery("SELECT Amount__c FROM Xxx__c WHERE Name LIKE 'Q-%' ORDER BY Amount__c")));
			ps = cn.prepareStatement("DELETE FROM Xxx__c WHERE Name = ?");
			for (String name : new String[] { "Q-1", "Q-3" }) {
				ps.setString(1, name);
				ps.addBatch();
			}
			assertArrayEquals(new int[] { 1, 0 }, ps.executeBatch());
			st.addBatch("INSERT INTO Account (Name) VALUES ('One Of Two')");
			st.addBatch("DELETE FROM Account WHERE Name = 'One Of Two'");
			assertArrayEquals(new int[] { 1, 1 }, st.executeBatch());
		}
	}

	@Test
	void aBusyServiceFaultIsSentOnceMore() throws Exception {
		try (java.sql.Connection cn = java.sql.DriverManager.getConnection(url()); java.sql.Statement st = cn.createStatement()) {
			List<String> users = rows(st.executeQuery("SELECT Id FROM User"));
			service.faultNextCall("QUERY_TIMEOUT");
			assertEquals(users, rows(st.executeQuery("SELECT Id FROM User")));
		}
	}

	@Test
	void allOrNoneFailsTheStatementAndChangesNothing() throws Exception {
		SessionContext ctx = context("AllOrNone", "true");
		ChannelException e = assertThrows(ChannelException.class, () -> run(ctx, "INSERT INTO Account (Name, Industry) VALUES (?, ?)",
				new String[] { "Name", "Industry" }, new String[] { "Rollback Ltd", "Energy" }, new String[] { "Bad Industry Inc", "Mining" }));
		assertTrue(e.getMessage().startsWith("INVALID_OR_NULL_FOR_RESTRICTED_PICKLIST"), e.getMessage());
		assertEquals(0, query(ctx, "SELECT Id FROM Account WHERE Name = 'Rollback Ltd'").size());
		assertEquals(0, run(ctx, "DELETE FROM Account WHERE Name = 'Nobody'").size(), "the failed statement's rows are gone");

		String[][] rows = new String[202][];
		rows[0] = new String[] { "LastName" };
		for (int i = 1; i < rows.length; i++) {
			rows[i] = new String[] { "Many" + i };
		}
		assertThrows(SoapFaultException.class, () -> run(ctx, "INSERT INTO Contact (LastName) VALUES (?)", rows));
		assertEquals(0, query(ctx, "SELECT Id FROM Contact WHERE LastName LIKE 'Many%'").size(), "nothing sent when AllOrNone meets more than 200 rows");
	}

	@Test
	void moreThan200RowsGoInBatchesOf200() throws Exception {
		SessionContext ctx = context();
		String[][] rows = new String[451][];
		rows[0] = new String[] { "LastName", "Company", "Status" };
		for (int i = 1; i < rows.length; i++) {
			rows[i] = new String[] { "Bulk" + i, "Batch Co", "Open - Not Contacted" };
		}
		List<ResultHandler2> out = run(ctx, "INSERT INTO Lead (LastName, Company, Status) VALUES (?, ?, ?)", rows);
		assertEquals(450, out.stream().filter(r -> "true".equals(CallContext.valueOf(r, "success"))).count());
		assertEquals(450, query(ctx, "SELECT Id FROM Lead WHERE Company = 'Batch Co'").size());
	}

	@Test
	void upsertByExternalIdAndRelationshipColumns() throws Exception {
		SessionContext ctx = context();
		List<ResultHandler2> out = run(ctx, "INSERT INTO Account ([Name], [BillingCity], [ExternalIdColumn]) VALUES (?, ?, ?)",
				new String[] { "Name", "BillingCity", "ExternalIdColumn" }, new String[] { "Globex", "Shelbyville", "Name" },
				new String[] { "Hooli", "Palo Alto", "Name" });
		assertEquals("false", out.get(0).getValue("created"));
		assertEquals("true", out.get(1).getValue("created"));
		ResultReader identity = ((SalesforceConnection) ctx.getAttribute("connection")).getClient().query("SELECT Operation, Batch FROM sys_identity");
		assertTrue(identity.next());
		assertEquals(List.of("UPDATED", "1"), List.of(identity.getValue(0, java.sql.Types.VARCHAR), identity.getValue(1, java.sql.Types.VARCHAR)));
		assertTrue(identity.next());
		assertEquals("INSERTED", identity.getValue(0, java.sql.Types.VARCHAR));
		assertEquals("Shelbyville", query(ctx, "SELECT BillingCity FROM Account WHERE Name = 'Globex'").get(0).getValue("account.billingcity"));

		out = run(ctx, "INSERT INTO Xxx__c (Name, [Account__r.Name]) VALUES (?, ?)", new String[] { "Name", "Account__r.Name" }, new String[] { "X-9", "Initech" });
		assertEquals("true", out.get(0).getValue("success"), out.get(0).getValue("errors_message"));
		assertEquals(1, query(ctx, "SELECT Id FROM Xxx__c WHERE Account__r.Name = 'Initech'").size());
	}

	@Test
	void reportFiltersComeFromTheWhereClause() throws Exception {
		String json = new GetCustomReportOperation().buildReportJson("WHERE ACCOUNT.NAME = 'Acme' AND AMOUNT > '5'");
		assertTrue(json.contains("\"reportFilters\" : [{\"value\" :\"Acme\",\"operator\":\"equals\",\"column\" : \"ACCOUNT.NAME\"},"
				+ "{\"value\" :\"5\",\"operator\":\"greaterThan\",\"column\" : \"AMOUNT\"}]"), json);
		assertTrue(json.contains("\"reportBooleanFilter\" : \"(1 AND 2)\""), json);
	}

	@Test
	void convertLeadAndGetDeletedEndToEnd() throws Exception {
		SessionContext ctx = context();
		String lead = query(ctx, "SELECT Id FROM Lead WHERE IsConverted = false LIMIT 1").get(0).getValue("lead.id");
		ResultHandler2 in = ctx.createProperties();
		in.setValue("LeadId", lead);
		in.setValue("ConvertedStatus", "Closed - Converted");
		in.setValue("DoNotCreateOpportunity", "true");
		ResultHandler2 row = ctx.collect(SalesforceOperation.createOperation("salesforceConvertLead"), in)[0];
		assertEquals("true", row.getValue("Success"));
		assertEquals(row.getValue("AccountId"), query(ctx, "SELECT AccountId FROM Contact WHERE Id = '" + row.getValue("ContactId") + "'").get(0).getValue("contact.accountid"));
		assertEquals("INVALID_STATUS: Lead is already converted", ctx.collect(SalesforceOperation.createOperation("salesforceConvertLead"), in)[0].getValue("Errors"));

		String start = java.time.Instant.now().minusSeconds(60).toString();
		run(ctx, "DELETE FROM Contact WHERE Id = '" + row.getValue("ContactId") + "'");
		in = ctx.createProperties();
		in.setValue("ObjectType", "Contact");
		in.setValue("StartDate", start);
		in.setValue("EndDate", java.time.Instant.now().plusSeconds(60).toString());
		int before = ctx.rows.size();
		SalesforceOperation.execute(SalesforceOperation.createOperation("salesforceGetDeleted"), ctx, in, null);
		List<String> ids = new java.util.ArrayList<>();
		for (ResultHandler2 r : ctx.rows.subList(before, ctx.rows.size())) {
			ids.add(r.getValue("Id"));
		}
		assertTrue(ids.contains(row.getValue("ContactId")), ids.toString());
	}

	@Test
	void aSessionThatCantBeRenewedGivesTheServiceFault() throws Exception {
		SessionContext ctx = context();
		query(ctx, "SELECT Id FROM User");
		SalesforceConnection cn = (SalesforceConnection) ctx.getAttribute("connection");
		service.expireSessions();
		SessionContext wrong = context("Password", "wrong");
		ResultHandler2 stale = wrong.createProperties();
		stale.setValue("serverurl", cn.getServerUrl());
		stale.setValue("sessionid", cn.getSessionId());
		ChannelException e = assertThrows(ChannelException.class, () -> SalesforceOperation.execute(new GetUserInfoOperation(), wrong, stale, null));
		assertTrue(e.getMessage().contains("INVALID_SESSION_ID"), e.getMessage());
	}
}
