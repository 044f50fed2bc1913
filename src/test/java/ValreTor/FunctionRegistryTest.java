package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import org.junit.jupiter.api.Test;

class FunctionRegistryTest extends StandInTest {
  private static FunctionRegistry registry(String... settings) {
    return new FunctionRegistry(new SalesforceConnection(settings.length == 0 ? Map.of() : Map.of(settings[0], settings[1])));
  }

  private static FunctionNode node(String name) {
    return new FunctionNode(name, new ArrayList<AbstractNode>());
  }

  /** Looks the function up as the planner does, then evaluates it. */
  private static Object call(String name, Object... args) throws Exception {
    return registry().resolveFunction(node(name)).evaluate(args);
  }

  @Test
  void isNullTakesTheSecondOnNullOrEmpty() throws Exception {
    assertEquals("x", call("isnull", null, "x"));
    assertEquals("x", call("ISNULL", "", "x"));
    assertEquals("a", call("ISNULL", "a", "x"));
    assertThrows(JsonException.class, () -> call("ISNULL", "a"));
    // ISNULL(NULL, column): the width is the column's, though the column has no constant
    ExpressionType column = new ExpressionType(new ColumnDefinition(-1, "", "", "", "", "c", "c", Types.VARCHAR, 40, 0, 0, 0,
        false, false, false, true, true, false, false, null, null, null), null);
    ExpressionType nullConstant = new ExpressionType(null, new ExpressionValue(ValueType.NULL, null));
    // (the width is written in the slot LEAST writes the type in)
    assertEquals(40, new IsNullFunction().resolveType(new ExpressionType[] { nullConstant, column }).getColumn().getDataType());
  }

  @Test
  void leastComparesUnderOneType() throws Exception {
    assertEquals(2.5, call("LEAST", 5, 2.5));
    assertEquals(1.0, call("LEAST", 1, 2.5));
    assertEquals("a", call("LEAST", "b", "a", "c"));
    assertEquals("10", call("LEAST", 10, "9"));
    assertNull(call("LEAST", 3, null));
    assertEquals(2, call("LEAST", (short) 5, (short) 2));
    assertEquals((byte) 9, call("LEAST", (byte) 10, (byte) 9));
    DateFormatter early = new DateFormatter(2020, 1, 2);
    assertSame(early, call("LEAST", new DateFormatter(2021, 1, 1), early));
    ExpressionType smallint = new ExpressionType(new ColumnDefinition(-1, "", "", "", "", "s", "s", Types.SMALLINT, 0, 0, 0, 0,
        false, false, false, true, true, false, false, null, null, null), null);
    ExpressionType text = new ExpressionType(null, new ExpressionValue(ValueType.STRING, "x"));
    LeastFunction least = new LeastFunction();
    assertEquals(Types.SMALLINT, least.resolveType(new ExpressionType[] { smallint, smallint }).getColumn().getDataType());
    assertEquals(Types.VARCHAR, least.resolveType(new ExpressionType[] { smallint, text }).getColumn().getDataType());
  }

  @Test
  void datePartReadsTheTsqlPartNames() throws Exception {
    String date = "2024-03-15 10:20:30";
    assertEquals(2024, call("DATEPART", "yyyy", date));
    assertEquals(1, call("DATEPART", "q", date));
    assertEquals(3, call("DATEPART", "Month", date));
    assertEquals(75, call("DATEPART", "dy", date));
    assertEquals(15, call("DATEPART", "d", date));
    assertEquals(10, call("DATEPART", "hh", date));
    assertEquals(20, call("DATEPART", "n", date));
    assertEquals(30, call("DATEPART", "ss", date));
    // a Friday: the 6th day counted from Sunday (datefirst 7), the 5th from Monday
    assertEquals(6, call("DATEPART", "dw", date));
    assertEquals(5, call("DATEPART", "dw", date, "1"));
    assertNull(call("DATEPART", "yy", ""));
    Locale locale = Locale.getDefault();
    try {
      Locale.setDefault(Locale.GERMANY);
      assertEquals(1, call("DATEPART", "wk", "2021-01-01"));
    } finally {
      Locale.setDefault(locale);
    }
    assertThrows(JsonException.class, () -> call("DATEPART", "fortnight", date));
    assertThrows(JsonException.class, () -> call("DATEPART", "dw", date, "8"));
    assertThrows(JsonException.class, () -> call("DATEPART", null, date));
  }

  @Test
  void textAndFormatterFunctions() throws Exception {
    assertEquals(2.0, call("LOG10", 100));
    assertEquals(4.0, call("SQRT", "16"));
    assertThrows(JsonException.class, () -> call("SQRT", "x"));
    assertThrows(JsonException.class, () -> call("LOG10"));
    DateFormatter now = (DateFormatter) call("GETDATE");
    assertTrue(Math.abs(now.getTime() - System.currentTimeMillis()) < 5000);
    assertEquals(3, call("MONTH", "2024-03-15"));
    assertNull(call("SQRT", (Object) null));
    assertNull(call("MONTH", (Object) null));
    int random = (Integer) call("RANDOMINTEGER", "", "10");
    assertTrue(random >= 0 && random < 10);
  }

  @Test
  void dateLiteralsAreRangesTheSourceTakes() throws Exception {
    FunctionRegistry registry = registry();
    Literal[] lastDays = (Literal[]) registry.resolveFunction(node("LAST_N_DAYS")).evaluate(new Object[] { 3 });
    DateFormatter today = new DateFormatter();
    today = new DateFormatter(today.getYear(), today.getMonth(), today.getDay());
    DateFormatter start = DateFormatter.parse(lastDays[0].getText());
    assertEquals(ValueType.DATE, lastDays[0].getType().getType());
    assertEquals(-3, Math.round((start.getTime() - today.getTime()) / 86400000.0));
    // the end is tomorrow's midnight: today is in the range, as in the service's LAST_N_DAYS
    assertEquals(1, Math.round((DateFormatter.parse(lastDays[1].getText()).getTime() - today.getTime()) / 86400000.0));
    Literal[] yesterday = (Literal[]) registry.resolveFunction(node("YESTERDAY")).evaluate(new Object[0]);
    assertEquals(-1, Math.round((DateFormatter.parse(yesterday[0].getText()).getTime() - today.getTime()) / 86400000.0));
    assertEquals(today.getTime(), DateFormatter.parse(yesterday[1].getText()).getTime());
    assertTrue(registry.hasFunction("Account", node("LAST_N_DAYS")));
    assertFalse(registry.hasFunction("Account", node("LEAST")));
  }

  @Test
  void resolutionFollowsTheSourceResolvesFunctionsSetting() throws Exception {
    JsonException unknown = assertThrows(JsonException.class, () -> call("NO_SUCH_FUNCTION", 1));
    assertEquals("Unknown function: NO_SUCH_FUNCTION", unknown.getMessage());
    assertFalse(registry().hasFunction("Account", node("NO_SUCH_FUNCTION")));
    // left to the source under UnregisteredFunction, which can't be evaluated here
    FunctionRegistry unregistered = registry("SourceResolvesFunctions", "UnregisteredFunction");
    FunctionDefinition generic = unregistered.resolveFunction(node("NO_SUCH_FUNCTION"));
    assertTrue(generic.isBuiltin());
    assertTrue(unregistered.hasFunction("Account", node("NO_SUCH_FUNCTION")));
    assertThrows(JsonException.class, () -> generic.evaluate(new Object[0]));
    // Disable: fixed aggregates, COUNT_BIG among them
    FunctionRegistry disabled = registry("SourceResolvesFunctions", "Disable");
    FunctionDefinition countBig = disabled.resolveFunction(node("COUNT_BIG"));
    assertTrue(countBig.isAggregate());
    assertEquals(Types.BIGINT, countBig.getDataType());
    assertInstanceOf(LeastFunction.class, disabled.resolveFunction(node("LEAST")));
    // user functions: a known name is refused, a new one is found
    FunctionRegistry registry = registry();
    assertThrows(JsonException.class, () -> registry.addUserFunction(new LeastFunction()));
    registry.addUserFunction(new GenericFunction("MY_FN", Types.INTEGER, 0, 0));
    assertEquals("MY_FN", registry.getFunction("my_fn", 0).getName());
  }

  @Test
  void timeReadAsTextShowsMillisecondsOnlyWhenThereAreSome() throws Exception {
    TimeValueConverter converter = new TimeValueConverter();
    assertEquals("10:20:30.250", converter.convertValue("10:20:30.250Z", Types.VARCHAR, 3));
    assertEquals("10:20:30", converter.convertValue("10:20:30.000Z", Types.VARCHAR, 3));
    assertNull(converter.convertValue(null, Types.VARCHAR, 3));
    assertEquals(java.sql.Time.class, converter.convertValue("10:20:30", Types.TIME, 0).getClass());
  }

  @Test
  void aSelectHasTheDriverEvaluateWhatTheServiceCannot() throws Exception {
    try (java.sql.Connection cn = java.sql.DriverManager.getConnection(url())) {
      java.sql.ResultSet rs = cn.createStatement().executeQuery("SELECT Name, LEAST(ISNULL(NumberOfEmployees, 0), 500) AS L,"
          + " DATEPART('yy', CreatedDate) AS Y, SQRT(NumberOfEmployees) AS S, COUNT(Id) FROM Account WHERE Name LIKE 'Acme%' GROUP BY Name, NumberOfEmployees, CreatedDate");
      assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(3));
      assertTrue(rs.next());
      assertEquals("N/A-Trial Version", rs.getString(1), "Acme Corporation, masked behind the licence refusal");
      assertEquals(500, rs.getInt("L"));
      assertEquals(2021, rs.getInt("Y"));
      assertEquals(Math.sqrt(1200), rs.getDouble("S"), 1e-9);
      assertEquals(1, rs.getInt(5));
      assertThrows(java.sql.SQLException.class, () -> rs.getTimestamp(1), "text that is no timestamp");
      java.sql.ResultSet calls = cn.createStatement().executeQuery("SELECT GETDATE(), RANDOMINTEGER(1, 1000000) FROM Account LIMIT 1");
      assertTrue(calls.next());
      assertInstanceOf(java.sql.Timestamp.class, calls.getObject(1));
      assertEquals(calls.getObject(2), calls.getInt(2), "a call is evaluated once a row");
      java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> cn.createStatement().executeQuery("SELECT FOO(Name) FROM Account").next());
      assertTrue(e.getMessage().contains("FOO"), e.getMessage());
    }
  }

  @Test
  void aWhereComparesToTheDatesTheCallsStandFor() throws Exception {
    try (java.sql.Connection cn = java.sql.DriverManager.getConnection(url())) {
      java.time.Instant now = java.time.Instant.now();
      java.time.Instant today = java.time.LocalDate.now(java.time.ZoneOffset.UTC).atStartOfDay(java.time.ZoneOffset.UTC).toInstant();
      Map<String, java.time.Instant> all = created(cn, "");
      // LAST_N_DAYS:n runs from n days ago to tomorrow, YESTERDAY from yesterday to today (UTC)
      assertEquals(created(all, t -> !t.isBefore(today.plus(1, java.time.temporal.ChronoUnit.DAYS))), created(cn, "WHERE CreatedDate > LAST_N_DAYS(30)"));
      assertEquals(created(all, t -> !t.isBefore(today.minus(2000, java.time.temporal.ChronoUnit.DAYS))), created(cn, "WHERE CreatedDate >= LAST_N_DAYS(2000)"));
      assertEquals(created(all, t -> !t.isBefore(today.minus(1, java.time.temporal.ChronoUnit.DAYS)) && t.isBefore(today)), created(cn, "WHERE CreatedDate = YESTERDAY()"));
      assertEquals(created(all, t -> t.isBefore(now)), created(cn, "WHERE CreatedDate < GETDATE()"));
      assertEquals(created(all, t -> t.isBefore(today.minus(30, java.time.temporal.ChronoUnit.DAYS))), created(cn, "WHERE Id LIKE '%AA' AND CreatedDate < LAST_N_DAYS(30)"),
          "next to a criterion the driver applies, the driver compares to the range");
    }
  }

  @Test
  void aWhereAppliesCallsOnColumnsToEachRow() throws Exception {
    try (java.sql.Connection cn = java.sql.DriverManager.getConnection(url())) {
      java.util.List<String> least = new ArrayList<String>(), root = new ArrayList<String>();
      java.sql.ResultSet rs = cn.createStatement().executeQuery("SELECT Name, NumberOfEmployees, AnnualRevenue FROM Account");
      while (rs.next()) {
        int employees = rs.getInt(2);
        if (!rs.wasNull() && Math.min(employees, 500) >= 300) {
          least.add(rs.getString(1) + "|" + employees);
        }
        // (as text, 300 would be above SQRT(1250000) = 1118.03...)
        if (rs.getObject(2) != null && rs.getObject(3) != null && employees > Math.sqrt(rs.getDouble(3))) {
          root.add(rs.getString(1));
        }
      }
      assertEquals(least, rows(cn.createStatement().executeQuery("SELECT Name, NumberOfEmployees FROM Account WHERE LEAST(NumberOfEmployees, 500) >= 300")));
      assertEquals(root, rows(cn.createStatement().executeQuery("SELECT Name FROM Account WHERE NumberOfEmployees > SQRT(AnnualRevenue)")));
      // a call's date-time and the service's compare as instants, not as their texts
      Map<String, java.time.Instant> all = created(cn, "");
      assertEquals(all, created(cn, "WHERE CreatedDate = LEAST(CreatedDate, GETDATE())"));
      assertEquals(Map.of(), created(cn, "WHERE CreatedDate > LEAST(CreatedDate, GETDATE())"));
    }
  }

  /** The Accounts' names and creation times, under the WHERE. */
  private static Map<String, java.time.Instant> created(java.sql.Connection cn, String where) throws Exception {
    Map<String, java.time.Instant> rows = new java.util.TreeMap<String, java.time.Instant>();
    java.sql.ResultSet rs = cn.createStatement().executeQuery("SELECT Id, CreatedDate FROM Account " + where);
    while (rs.next()) {
      rows.put(rs.getString(1), rs.getTimestamp(2).toInstant());
    }
    return rows;
  }

  private static Map<String, java.time.Instant> created(Map<String, java.time.Instant> all, java.util.function.Predicate<java.time.Instant> kept) {
    Map<String, java.time.Instant> rows = new java.util.TreeMap<String, java.time.Instant>(all);
    rows.values().removeIf(kept.negate());
    return rows;
  }
}
