package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The provider: a statement's script chosen from ScriptCatalog, its ops run against the stand-in. */
class SalesforceProviderTest extends StandInTest {
    SalesforceConnection connect(String password) {
        return connection("Password", password);
    }

    @Test
    void scriptChosenForTableAndProcedure() throws Exception {
        SalesforceProvider provider = new SalesforceProvider();
        assertEquals("Sys_Data", provider.getScript("Account", false).getInfo().get("title"));
        assertEquals("PickListValues", provider.getScript("picklistvalues", false).getInfo().get("title"));
        assertEquals("GetJob", provider.getScript("GetJob", true).getInfo().get("title"));
        assertThrows(JsonException.class, () -> provider.runScript(connect("x"), "NoSuchProc", true, "EXEC", new ResultRecord("_input"), (r, row) -> { }));
    }

    @Test
    void connectAndDisconnectScripts() throws Exception {
        SalesforceProvider provider = new SalesforceProvider();
        SalesforceConnection connection = connect("Passw0rd");
        List<ResultRow> rows = new ArrayList<>();
        provider.runScript(connection, "Sys_Connect", false, "GET", new ResultRecord("_input"), (r, row) -> rows.add(row));
        assertNotNull(connection.getSessionId());
        provider.runScript(connection, "Sys_Disconnect", false, "GET", new ResultRecord("_input"), (r, row) -> rows.add(row));
        assertNull(connection.getSessionId());
        ChannelException refused = assertThrows(ChannelException.class,
                () -> provider.runScript(connect("wrong"), "Sys_Connect", false, "GET", new ResultRecord("_input"), (r, row) -> { }));
        assertTrue(refused.getMessage().startsWith("INVALID_LOGIN:"), refused.getMessage());
        // Sys_Tables' GET lists the tables (TableListing); its POST without a CREATE TABLE statement fails
        List<String> tables = new ArrayList<>();
        provider.runScript(connection, "Sys_Tables", false, "GET", new ResultRecord("_input"), (r, row) -> tables.add(((ResultRecord) row).get("tablename")));
        assertTrue(tables.contains("Account") && tables.contains("Xxx__c"), tables.toString());
        assertThrows(ChannelException.class, () -> provider.runScript(connection, "Sys_Tables", false, "POST", new ResultRecord("_input"), (r, row) -> { }));
    }

    /** The rows of a statement as the provider gives them (before the driver's trial masking), each its values joined by |. */
    static List<String> rows(SalesforceConnection connection, String sql) throws Exception {
        ProviderRowSource source = new ProviderRowSource(new SalesforceProvider(), connection, 0);
        SoqlQuery query = SoqlQuery.parse(sql);
        source.prepare(query);
        source.execute(query, null);
        List<String> rows = new ArrayList<>();
        while (source.next()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < source.getColumnCount(); i++) {
                row.append(i > 0 ? "|" : "").append(source.getObject(i));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    void procedureRowsMapEachOperationRow() throws Exception {
        SalesforceConnection cn = connect("Passw0rd");
        String job = rows(cn, "EXEC CreateJob @ObjectName='Contact', @Action='delete'").get(0).replaceAll("\\|.*", "");
        String batch = rows(cn, "EXEC CreateBatch @JobId='" + job + "', @Aggregate='<sObjects xmlns=\"http://www.force.com/2009/06/asyncapi/dataload\">"
                + "<sObject><Id>0035g0000NOPE01AA</Id></sObject><sObject><Id>0035g0000CON0002AA</Id></sObject></sObjects>'").get(0).replaceAll("\\|.*", "");
        assertEquals(List.of("0035g0000NOPE01AA|false|false|null|entity is deleted|ENTITY_IS_DELETED", "0035g0000CON0002AA|false|true|null|null|null"),
                rows(cn, "EXEC GetBatchResults @JobId='" + job + "', @BatchId='" + batch + "'"), "a record without errors shows none");
        assertEquals(List.of("0015g0000ACC0001AA|true|null|null|0015g0000ACC0004AA,0015g0000ACC0005AA|00Q5g0000LEA0003AA,0065g0000OPP0005AA"),
                rows(cn, "EXEC Merge @ObjectType='Account', @MasterRecordId='0015g0000ACC0001AA', @RecordToMergeIds='0015g0000ACC0004AA,0015g0000ACC0005AA'"));
    }
}
