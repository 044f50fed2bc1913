package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** SELECT through SoqlSelectCommand: the SOQL the builder gives, run against the stand-in, rows back through the callback. */
class SoqlSelectCommandTest extends StandInTest {
  private static SessionContext select(String sql) throws Exception {
    SessionContext ctx = QueryOperationTest.context();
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
  void joinsAndAggregates() throws Exception {
    for (String sql : new String[] {"SELECT c.LastName, a.Name FROM Contact c JOIN Account a ON c.AccountId = a.Id WHERE a.Name = 'Acme Corporation' ORDER BY c.LastName",
        "SELECT a.Name, c.LastName FROM Account a JOIN Contact c ON a.Id = c.AccountId WHERE a.Name = 'Acme Corporation'"}) {
      SessionContext ctx = select(sql);
      assertEquals(2, ctx.rows.size(), sql);
      assertEquals("Acme Corporation|Coyote", ctx.rows.get(0).getValue("a.name") + "|" + ctx.rows.get(0).getValue("c.lastname"), sql);
    }
    SessionContext ctx = select("SELECT StageName, SUM(Amount) total FROM Opportunity GROUP BY StageName HAVING SUM(Amount) > 100000 ORDER BY StageName");
    assertEquals("Closed Lost=500000.0", ctx.rows.get(0).getValue("stagename") + "=" + ctx.rows.get(0).getValue("total"));
    assertEquals(3, ctx.rows.size());
  }

  @Test
  void allDayEventsKeepDatesOnly() throws Exception {
    SessionContext ctx = select("SELECT Subject, StartDateTime FROM Event WHERE Subject IN ('Trade fair', 'Kick-off') ORDER BY Subject");
    assertEquals("2024-05-06T09:00:00.000Z", ctx.rows.get(0).getValue("event.startdatetime"));
    assertEquals("2024-06-10T00:00:00+00:00", ctx.rows.get(1).getValue("event.startdatetime"), "an all-day event's time is cut");
  }
}
