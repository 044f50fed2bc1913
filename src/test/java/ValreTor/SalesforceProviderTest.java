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
}
