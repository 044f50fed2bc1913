package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The query ops against the stand-in: a page of rows, the next pages through the locator. */
class QueryOperationTest extends StandInTest {
    static SessionContext context(String... inputs) throws Exception {
        SessionContext ctx = new SessionContext(connection());
        QueryResult session = new QueryResult();
        SessionHelper.prepareSession(ctx, session);
        ctx.setAttribute("serverurl", session.getProperty("serverurl"));
        ctx.setAttribute("sessionid", session.getProperty("sessionid"));
        for (int i = 0; i < inputs.length; i += 2) {
            ctx.setAttribute(inputs[i], inputs[i + 1]);
        }
        return ctx;
    }

    @Test
    void queryThenQueryMoreUntilDone() throws Exception {
        SessionContext ctx = context("query", "SELECT Name FROM Account WHERE Name LIKE 'Acme%' ORDER BY Name", "batchsize", "1",
                "aliasmapping", "account.name=AccountName");
        new SalesforceQueryOperation().execute((ServiceContext) ctx);
        assertEquals(1, ctx.rows.size());
        assertEquals("Acme Corporation", ctx.rows.get(0).getValue("AccountName"));
        String locator = ctx.getString("rows@next");
        assertNotNull(locator);
        ctx.setAttribute("querylocator", locator);
        new QueryMoreOperation().execute((ServiceContext) ctx);
        assertEquals("Acme Europe", ctx.rows.get(1).getValue("AccountName"));
        assertNull(ctx.getString("rows@next"), "the last page clears the locator");
        assertEquals("salesforceQueryMore", new QueryMoreOperation().getInfo());
    }

    @Test
    void aFaultGivesTheServiceText() throws Exception {
        SessionContext ctx = context("query", "SELECT Foo FROM Account");
        ChannelException e = assertThrows(ChannelException.class, () -> new SalesforceQueryOperation().execute((ServiceContext) ctx));
        assertTrue(e.getMessage().startsWith("INVALID_FIELD:"), e.getMessage());
    }
}
