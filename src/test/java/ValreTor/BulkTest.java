package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The Bulk API jobs against the stand-in: the stored procedures' ops, Bulk queries and Bulk DML. */
class BulkTest extends StandInTest {
    static SessionContext context(String... properties) {
        return new SessionContext(connection(properties));
    }

    /** Runs the stored procedure's op as the scripts do (createOperation, execute); the rows it writes. */
    static java.util.List<ResultHandler2> exec(SessionContext ctx, String op, String... inputs) throws Exception {
        QueryResult in = new QueryResult();
        for (int i = 0; i < inputs.length; i += 2) {
            in.setValue(inputs[i], inputs[i + 1]);
        }
        int before = ctx.rows.size();
        SalesforceOperation.execute(SalesforceOperation.createOperation(op), ctx, in, null);
        return new java.util.ArrayList<>(ctx.rows.subList(before, ctx.rows.size()));
    }

    @Test
    void createJobAddBatchCloseAndReadResults() throws Exception {
        SessionContext ctx = context();
        String[] inputs = { "objectname", "Contact", "action", "Insert", "concurrencymode", "Parallel", "contenttype", "CSV" };
        ResultHandler2 created = exec(ctx, "salesforceCreateJob", inputs).get(0), info = exec(ctx, "salesforceGetJob", "id", created.getValue("id")).get(0);
        String job = created.getValue("id");
        assertEquals("Contact|Open|Contact", created.getValue("objectname") + "|" + info.getValue("state") + "|" + info.getValue("objectname"));
        String batch = exec(ctx, "salesforceCreateBatch", "id", job, "contenttype", "CSV", "aggregate",
                "FirstName,LastName\r\nBulk,Tester\r\nNo,\r\n").get(0).getValue("id");
        assertEquals(batch, exec(ctx, "salesforceGetJobBatchIds", "jobid", job).get(0).getValue("id"));
        assertEquals("Completed", exec(ctx, "salesforceGetBatch", "jobid", job, "batchid", batch).get(0).getValue("state"));
        assertEquals("Closed", exec(ctx, "salesforceCloseJob", "id", job).get(0).getValue("state"));
        java.util.List<ResultHandler2> results = exec(ctx, "salesforceGetBatchResults", "jobid", job, "batchid", batch);
        assertEquals("true", results.get(0).getValue("success"));
        assertEquals("false", results.get(1).getValue("success"));
        assertEquals("REQUIRED_FIELD_MISSING", results.get(1).getValue("errors_statuscode"));
        QueryResult session = new QueryResult();
        SessionHelper.prepareSession(ctx, session);
        ctx.setAttribute("serverurl", session.getProperty("serverurl"));
        ctx.setAttribute("sessionid", session.getProperty("sessionid"));
        ResultHandler2 row = exec(ctx, "salesforceQuery", "query", "SELECT Name FROM Contact WHERE Id = '" + results.get(0).getValue("id") + "'",
                "aliasmapping", "contact.name=Name").get(0);
        assertEquals("Bulk Tester", row.getValue("Name"));
        ChannelException closed = assertThrows(ChannelException.class, () -> exec(ctx, "salesforceAbortJob", "id", job));
        assertTrue(closed.getMessage().contains("not open"), closed.getMessage());
        assertNotEquals(job, exec(ctx, "salesforceCreateJob", inputs).get(0).getValue("id"), "a closed job leaves the connection's job cache");
        inputs[1] = "Acount";
        assertEquals("Unable to find object: Acount", assertThrows(ChannelException.class, () -> exec(ctx, "salesforceCreateJob", inputs)).getMessage());
    }

    @Test
    void aQueryBatchsResultsAreItsResultFiles() throws Exception {
        SessionContext ctx = context();
        java.util.List<java.util.List<ResultHandler2>> results = new java.util.ArrayList<>();
        for (String chunkSize : new String[] { "0", "2" }) {
            String job = exec(ctx, "salesforceCreateJob", "objectname", "Account", "action", "query", "concurrencymode", "Parallel", "contenttype", "CSV",
                    "chunksize", chunkSize).get(0).getValue("id");
            String batch = exec(ctx, "salesforceCreateBatch", "id", job, "contenttype", "CSV", "aggregate", "SELECT Id FROM Account").get(0).getValue("id");
            results.add(exec(ctx, "salesforceGetBatchResults", "jobid", job, "batchid", batch));
        }
        assertTrue(results.get(0).get(0).getValue("id").startsWith("752"), "the result id as id");
        assertEquals(0, results.get(1).size(), "a chunked query's own batch has no result file");
    }

    @Test
    void bulkV2UploadThenRecordResults() throws Exception {
        SessionContext ctx = context();
        String job = exec(ctx, "salesforceCreateJobV2", "objectname", "Contact", "action", "insert").get(0).getValue("id");
        exec(ctx, "salesforceUploadJobDataV2", "jobid", job, "csvdata", "LastName,Birthdate\nV2 One,1990-01-02\nV2 Two,many\n");
        exec(ctx, "salesforceCloseJobV2", "jobid", job);
        java.util.List<ResultHandler2> ok = exec(ctx, "salesforceJobRecordResultsV2", "jobid", job, "recordstate", "successful");
        assertEquals(1, ok.size());
        assertEquals("V2 One|V2 One,1990-01-02|" + job + "|successful|COMMA", ok.get(0).getValue("LastName") + "|" + ok.get(0).getValue("RowFromOriginalCSV") + "|"
                + ok.get(0).getValue("JobId") + "|" + ok.get(0).getValue("RecordState") + "|" + ok.get(0).getValue("ColumnDelimiter"));
        assertEquals(0, exec(ctx, "salesforceJobRecordResultsV2", "jobid", job, "recordstate", "Unprocessed").size(), "the service's unprocessedrecords");
        java.util.List<ResultHandler2> failed = exec(ctx, "salesforceJobRecordResultsV2", "jobid", job);
        assertTrue(failed.get(0).getValue("Error").startsWith("INVALID_TYPE_ON_FIELD_IN_RECORD"), failed.get(0).getValue("Error"));
        exec(ctx, "salesforceDeleteJobV2", "jobid", job);
        assertThrows(ChannelException.class, () -> exec(ctx, "salesforceJobRecordResultsV2", "jobid", job));
    }

    @Test
    void bulkSelectPagesThroughEveryResultFile() throws Exception {
        SessionContext ctx = context("UseBulkAPI", "true", "ChunkSize", "2", "BulkPageSize", "1", "BulkPollingInterval", "10");
        ctx.setAttribute("query", SoqlQuery.parse("SELECT Id, Name FROM Account"));
        java.util.List<Integer> pages = new java.util.ArrayList<>();
        for (int before = -1; before != ctx.rows.size();) {
            before = ctx.rows.size();
            new SoqlSelectCommand().runQuery(ctx);
            pages.add(ctx.rows.size() - before);
        }
        assertEquals(java.util.List.of(2, 2, 1, 0), pages, "one page a result file: 5 rows in chunks of 2");
        assertNull(ctx.getString("rows@next"), "the last page ends the paging");
        java.util.Set<String> names = new java.util.TreeSet<>();
        for (ResultHandler2 row : ctx.rows) {
            names.add(row.getValue("Name"));
        }
        assertEquals(5, names.size(), names.toString());
        assertTrue(names.contains("Acme Corporation"), names.toString());
    }

    @Test
    void aFailedQueryBatchGivesItsStateMessage() throws Exception {
        SessionContext ctx = context("UseBulkAPI", "true", "BulkPollingInterval", "10");
        QueryResult in = new QueryResult();
        in.setValue("query", "SELECT Name FROM Account WHERE Foo = 1");
        in.setValue("objectname", "Account");
        ChannelException e = assertThrows(ChannelException.class, () -> SalesforceOperation.execute(new BulkQueryOperation(), ctx, in, null));
        assertTrue(e.getMessage().contains("No such column 'Foo'"), e.getMessage());
    }

    static java.util.List<String> describe(SessionContext ctx, String table) throws Exception {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (ResultHandler2 field : exec(ctx, "salesforceDescribeObject", "objectname", table)) {
            names.add(field.getValue("name") + ":" + field.getValue("type"));
        }
        return names;
    }

    static void ddl(SessionContext ctx, String sql) throws Exception {
        ctx.setAttribute("query", SoqlQuery.parse(sql));
        new DdlCommand().execute(ctx);
    }

    @Test
    void createAlterAndDropTableThroughTheMetadataApi() throws Exception {
        SessionContext ctx = context();
        assertThrows(ChannelException.class, () -> ddl(ctx, "CREATE TABLE Broken (Id varchar(18) PRIMARY KEY, Color varchar(30))"));
        assertThrows(ChannelException.class, () -> ddl(ctx, "CREATE TABLE Dup (A int, a int)"));
        assertThrows(ChannelException.class, () -> describe(ctx, "Broken__c"), "a column the driver refuses makes no object");
        assertThrows(ChannelException.class, () -> describe(ctx, "Dup__c"), "a field the service refuses deletes the object again");
        ddl(ctx, "CREATE TABLE Gadget (Weight decimal(8, 2) NOT NULL, Notes varchar(40))");
        java.util.List<String> fields = describe(ctx, "Gadget__c");
        assertTrue(fields.containsAll(java.util.List.of("Name:string", "weight__c:double", "notes__c:string")), fields.toString());
        assertEquals("Gadget", ((SalesforceConnection) ctx.getAttribute("connection")).getTables(null, null, "Gadget__c", null, null)[0].getDescription());
        ddl(ctx, "ALTER TABLE Account ADD Tier varchar(5)");
        assertTrue(describe(ctx, "Account").contains("tier__c:string"), "a standard object's fields by its own name");
        ddl(ctx, "ALTER TABLE Account DROP COLUMN Tier");
        ddl(ctx, "ALTER TABLE Gadget__c ADD Sold date, Stock decimal(6)");
        assertTrue(describe(ctx, "Gadget__c").containsAll(java.util.List.of("sold__c:date", "stock__c:double")));
        ddl(ctx, "ALTER TABLE Gadget__c DROP COLUMN Notes");
        assertFalse(describe(ctx, "Gadget__c").contains("notes__c:string"));
        ChannelException twice = assertThrows(ChannelException.class, () -> ddl(ctx, "CREATE TABLE Gadget (A int)"));
        assertTrue(twice.getMessage().startsWith("DUPLICATE_DEVELOPER_NAME"), twice.getMessage());
        ddl(ctx, "DROP TABLE Gadget");
        assertThrows(ChannelException.class, () -> describe(ctx, "Gadget__c"));
    }

    @Test
    void bulkInsertWaitsForItsResults() throws Exception {
        SessionContext ctx = context("UseBulkAPI", "true", "WaitForBulkResults", "true", "BulkPollingInterval", "10", "BulkAPIContentType", "CSV",
                "batchsize", "2");
        java.util.List<ResultHandler2> out = OperationsTest.run(ctx, "INSERT INTO Contact (FirstName, LastName) VALUES (?, ?)",
                new String[] { "FirstName", "LastName" }, new String[] { "Bulky", "One" }, new String[] { "Bulky", "Two" }, new String[] { "Bulky", "" },
                new String[] { "Bulky", "Four" });
        assertEquals(3, out.size(), "successful records only");
        assertEquals(3, OperationsTest.query(ctx, "SELECT Id FROM Contact WHERE FirstName = 'Bulky'").size());
        SalesforceClient client = ((SalesforceConnection) ctx.getAttribute("connection")).getClient();
        assertEquals(2, client.getRows("Info#TEMP").size(), "two batches of two rows, no empty third");
    }

    @Test
    void queryBatchPagesThroughItsChunks() throws Exception {
        try (java.sql.Connection cn = java.sql.DriverManager.getConnection(url()); java.sql.ResultSet rs = cn.createStatement().executeQuery(
                        "EXEC QueryBatch Query='SELECT Id, NumberOfEmployees, ParentId FROM Account', ChunkSize=2")) {
            assertEquals("Id|NumberOfEmployees|ParentId", rs.getMetaData().getColumnLabel(1) + "|" + rs.getMetaData().getColumnLabel(2) + "|" + rs.getMetaData().getColumnLabel(3));
            int[] counts = new int[3];
            while (rs.next()) {
                counts[0]++;
                counts[1] += rs.getString("NumberOfEmployees") == null ? 1 : 0;
                counts[2] += rs.getString("ParentId") == null ? 1 : 0;
            }
            assertArrayEquals(new int[] { 5, 1, 4 }, counts, "every chunk batch's rows, an empty value not the row before's");
            java.sql.SQLException none = assertThrows(java.sql.SQLException.class, () -> cn.createStatement().executeQuery("EXEC QueryBatch"));
            assertTrue(none.getMessage().startsWith("Query or BatchId and JobId should be specified"), none.getMessage());
            assertEquals(0, assertTimeoutPreemptively(java.time.Duration.ofSeconds(60), () -> rows(cn.createStatement().executeQuery(
                    "EXEC QueryBatch Query='SELECT Id, Foo FROM Account', SkipErrors=true"))).size(), "a failed batch skipped, not awaited for ever");
        }
    }

    @Test
    void schemaAndBulkChangesThroughTheDriver() throws Exception {
        try (java.sql.Connection cn = java.sql.DriverManager.getConnection(url("UseBulkAPI=true", "WaitForBulkResults=true", "BulkPollingInterval=10")); java.sql.Statement st = cn.createStatement()) {
            int tables = rows(st.executeQuery("SELECT TableName FROM sys_tables")).size();
            st.executeUpdate("CREATE TABLE Widget (Size int)");
            assertEquals(tables + 1, rows(st.executeQuery("SELECT TableName FROM sys_tables")).size(), "the connection's own list after DDL");
            int columns = rows(st.executeQuery("SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'Widget__c'")).size();
            st.executeUpdate("INSERT INTO Widget__c (Name, size__c) VALUES ('W1', 3)");
            st.executeUpdate("ALTER TABLE Widget ADD Colour varchar(10)");
            assertEquals(columns + 1, rows(st.executeQuery("SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'Widget__c'")).size());
            st.executeUpdate("INSERT INTO Widget__c (Name, colour__c) VALUES ('W2', 'red')");
        }
        try (java.sql.Connection cn = java.sql.DriverManager.getConnection(url("UseBulkAPI=true", "ChunkSize=2", "BulkPollingInterval=10"));
                java.sql.ResultSet rs = cn.createStatement().executeQuery("SELECT Id, Name FROM Account")) {
            java.util.Set<String> names = new java.util.TreeSet<>();
            while (rs.next()) {
                names.add(rs.getString("Id"));
            }
            assertEquals(5, names.size(), names.toString());
        }
        SessionContext ctx = context();
        assertTrue(describe(ctx, "Widget__c").contains("size__c:double"));
        assertEquals(1, OperationsTest.query(ctx, "SELECT Id FROM Widget__c WHERE size__c = 3").size());
        assertEquals(1, OperationsTest.query(ctx, "SELECT Id FROM Widget__c WHERE colour__c = 'red'").size(), "a column added to a table in use");
        try (java.sql.Connection cn = java.sql.DriverManager.getConnection(url("UseBulkAPI=true", "BulkPollingInterval=10"))) {
            assertEquals(2, cn.createStatement().executeUpdate("UPDATE Widget__c SET size__c = 4"), "the records sent, not waited for");
        }
        try (java.sql.Connection cn = java.sql.DriverManager.getConnection(url("UseBulkAPI=true", "WaitForBulkResults=true", "BulkPollingInterval=10")); java.sql.Statement st = cn.createStatement()) {
            assertEquals(2, st.executeUpdate("DELETE FROM Widget__c WHERE Name LIKE 'W%'"));
            assertEquals(1, st.executeUpdate("INSERT INTO Account ([ExternalIdColumn], Name, BillingCity) VALUES ('Name', 'Globex', 'Oslo')"));
            st.executeUpdate("INSERT INTO Xxx__c (Name, [Account__r.Name]) VALUES ('BulkRel', 'Initech')");
            java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> st.executeUpdate("INSERT INTO Account (Industry) VALUES ('Retail')"));
            assertTrue(e.getMessage().startsWith("REQUIRED_FIELD_MISSING"), e.getMessage());
        }
        assertEquals(0, OperationsTest.query(ctx, "SELECT Id FROM Widget__c").size());
        assertEquals(1, OperationsTest.query(ctx, "SELECT Id FROM Account WHERE Name = 'Globex'").size(), "upserted by Name");
        assertEquals(1, OperationsTest.query(ctx, "SELECT Id FROM Xxx__c WHERE Account__r.Name = 'Initech' AND Name = 'BulkRel'").size());
    }
}
