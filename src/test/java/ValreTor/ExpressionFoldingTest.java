package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ExpressionFoldingTest extends StandInTest {
  private static Expression resolve(String where) throws Exception {
    ResolveContext context = new ResolveContext();
    Expression expression = context.toExpression(SqlStatement.parse("SELECT Name FROM Account WHERE " + where).getReport().getFilter());
    expression.resolve(context);
    return expression;
  }

  @Test
  void constantAndOrFold() throws Exception {
    assertEquals(ConstantValues.FALSE, resolve("FALSE AND Name = 'x'").getConstantValue());
    assertEquals(ConstantValues.TRUE, resolve("Name = 'x' OR TRUE").getConstantValue());
    assertEquals(ConstantValues.FALSE, resolve("TRUE AND (FALSE OR FALSE)").getConstantValue());
    assertEquals(ConstantValues.TRUE, resolve("NULL OR TRUE").getConstantValue());
    assertEquals(ConstantValues.UNKNOWN, resolve("NULL AND TRUE").getConstantValue());
    // one constant side that does not decide the result leaves the expression to the row
    Expression open = resolve("TRUE AND Name = 'x'");
    assertNull(open.getConstantValue());
    assertFalse(open.isConstant());
    assertNull(resolve("Name = 'x' OR FALSE").getConstantValue());
  }

  @Test
  void aSelectWhoseWhereFoldsAsksTheServiceForAllRowsOrNone() throws Exception {
    try (java.sql.Connection cn = java.sql.DriverManager.getConnection(url())) {
      for (String where : new String[] {"FALSE AND Name = 'x'", "1 = 0", "NULL AND Name LIKE 'A%'"}) {
        assertFalse(cn.createStatement().executeQuery("SELECT Name FROM Account WHERE " + where).next(), where);
      }
      assertEquals(5, rows(cn.createStatement().executeQuery("SELECT Name FROM Account WHERE TRUE OR Name = 'x'")).size());
      // a constant side that does not decide drops out
      for (String where : new String[] {"TRUE AND Name LIKE 'A%'", "FALSE OR Name LIKE 'A%'", "1 = 1 AND Name LIKE 'A%'", "NULL OR (1 = 0 AND Name = 'x') OR Name LIKE 'A%'"}) {
        assertEquals(java.util.List.of("0015g0000ACC0001AA", "0015g0000ACC0002AA"), rows(cn.createStatement().executeQuery("SELECT Id FROM Account WHERE " + where)), where);
      }
    }
  }
}
