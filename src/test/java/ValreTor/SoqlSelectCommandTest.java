package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** SELECT through SoqlSelectCommand: the SOQL the builder gives, run against the stand-in, rows back through the callback. */
class SoqlSelectCommandTest extends StandInTest {
  private static SessionContext select(String sql) throws Exception {
    SessionContext ctx = new SessionContext(connection());
    QueryResult session = new QueryResult();
    SessionHelper.prepareSession(ctx, session);
    ctx.setAttribute("serverurl", session.getProperty("serverurl"));
    ctx.setAttribute("sessionid", session.getProperty("sessionid"));
    ctx.setAttribute("query", SoqlQuery.parse(sql));
    new SoqlSelectCommand().runQuery(ctx);
    return ctx;
  }

  @Test
  void selectRunsAsSoql() throws Exception {
    SessionContext ctx = select("SELECT Name, AnnualRevenue FROM Account WHERE Name LIKE 'Acme%' AND NOT Industry = 'Retail' ORDER BY Name DESC LIMIT 1 OFFSET 1");
    assertEquals(1, ctx.rows.size());
    assertEquals("Acme Corporation", ctx.rows.get(0).getValue("account.name"));
  }

  @Test
  void allDayEventsKeepDatesOnly() throws Exception {
    SessionContext ctx = select("SELECT Subject, StartDateTime FROM Event WHERE Subject IN ('Trade fair', 'Kick-off') ORDER BY Subject");
    assertEquals("2024-05-06T09:00:00.000Z", ctx.rows.get(0).getValue("event.startdatetime"));
    assertEquals("2024-06-10T00:00:00+00:00", ctx.rows.get(1).getValue("event.startdatetime"), "an all-day event's time is cut");
  }
}
