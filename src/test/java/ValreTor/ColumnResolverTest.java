package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ColumnResolverTest extends StandInTest {
  @Test
  void joinColumnsAreQualifiedByTheirTable() throws Exception {
    SalesforceConnection connection = connection();
    ReportBase report = SqlStatement.parse("SELECT Title, LEN(Industry) AS L, a.Name FROM Account a JOIN Contact ON Contact.AccountId = a.Id"
        + " WHERE BillingCity = 'Paris' AND Birthdate IS NULL").getReport();
    ColumnResolver resolver = new ColumnResolver((ReportDefinition) report, connection);
    resolver.transform(report);
    assertNull(resolver.getError());
    assertEquals("Contact.Title", ((Column) report.getColumns().get(0)).getKey());
    assertEquals("Account.Name", ((Column) report.getColumns().get(2)).getKey());
    assertEquals("Account.Industry", ((Column) ((FunctionNode) report.getColumns().get(1)).getArguments().get(0)).getKey());
    LogicalExpression2 where = (LogicalExpression2) report.getFilter();
    assertEquals("Account.BillingCity", ((FilterCriterion) where.getLeft()).getLeftName());
    assertEquals("Contact.Birthdate", ((FilterCriterion) where.getRight()).getLeftName());

    // Name is in both tables, Nothing in neither: the first error is kept, the column stays as it is
    report = SqlStatement.parse("SELECT Name, Nothing FROM Account a JOIN Contact c ON c.AccountId = a.Id").getReport();
    resolver = new ColumnResolver((ReportDefinition) report, connection);
    resolver.transform(report);
    assertEquals("Column 'Name' is ambiguous.", resolver.getError().getMessage());
    assertEquals("Name", ((Column) report.getColumns().get(0)).getKey());
    assertEquals("Nothing", ((Column) report.getColumns().get(1)).getKey());

    // through the driver: the service gets each column on its own table
    try (java.sql.Connection cn = java.sql.DriverManager.getConnection(url())) {
      java.sql.ResultSet rs = cn.createStatement().executeQuery("SELECT c.Id, Title, Industry FROM Account a JOIN Contact c"
          + " ON c.AccountId = a.Id WHERE Industry = 'Technology' AND Title LIKE 'C%'");
      assertTrue(rs.next());
      assertEquals("0035g0000CON0002AA", rs.getString("Id"), "Road Runner, Chief Tester at a Technology account");
      assertFalse(rs.next());
      java.sql.SQLException e = assertThrows(java.sql.SQLException.class,
          () -> cn.createStatement().executeQuery("SELECT Name FROM Account a JOIN Contact c ON c.AccountId = a.Id"));
      assertEquals("Column 'Name' is ambiguous.", e.getMessage());
    }
  }
}
