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
      assertFalse(cn.createStatement().executeQuery("SELECT Name FROM Account WHERE FALSE AND Name = 'x'").next());
      java.sql.ResultSet rs = cn.createStatement().executeQuery("SELECT Name FROM Account WHERE TRUE OR Name = 'x'");
      int rows = 0;
      while (rs.next()) {
        rows++;
      }
      assertEquals(5, rows);
    }
  }
}
