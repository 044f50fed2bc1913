package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlParserTest {
  private static ReportBase parse(String sql) throws ChannelException {
    return SoqlQuery.parse(sql).getReport();
  }

  @Test
  void selectTree() throws Exception {
    ReportDefinition s = (ReportDefinition)parse("SELECT DISTINCT c.LastName, a.[Name] AS n, COUNT(DISTINCT c.Id), a.* FROM Contact c "
        + "LEFT OUTER JOIN Account a ON c.AccountId = a.Id WHERE NOT a.Name LIKE 'x%' AND (c.Age >= 3 OR c.Id NOT IN (1, 'b')) "
        + "AND c.Email IS NOT NULL GROUP BY c.LastName HAVING COUNT(c.Id) > 1 ORDER BY c.LastName DESC NULLS LAST, n LIMIT 5 OFFSET 10;");
    assertTrue(s.isDistinct());
    assertEquals(5, s.getRowLimitValue());
    assertEquals(10, s.getRowOffsetValue());
    Column first = (Column)s.getColumns().get(0);
    assertSame(s.getRoot(), first.getRow(), "a column qualified by the alias points at that table");
    assertEquals("Contact.LastName", first.getKey());
    assertEquals("n", ((Column)s.getColumns().get(1)).getAlias());
    AggregateFunction count = (AggregateFunction)s.getColumns().get(2);
    assertEquals("DISTINCT", ((AggregateFunction)count.getArguments().get(0)).getName());
    assertTrue(s.getColumns().get(3) instanceof StarColumn);
    JoinSpec join = s.getJoins().get(0);
    assertEquals(JoinType.LEFT, join.getJoinType());
    assertEquals("a", join.getTable().getAlias());
    assertEquals("Account.Id", ((FilterCriterion)join.getCriteria()).getRightName());
    LogicalExpression2 and = (LogicalExpression2)s.getFilter();
    assertEquals(ComparisonOperator.IS_NOT, ((FilterCriterion)and.getRight()).getComparison());
    LogicalExpression2 inner = (LogicalExpression2)and.getLeft();
    assertTrue(inner.getLeft() instanceof NotExpression, "NOT LIKE is a NOT over LIKE");
    LogicalExpression2 or = (LogicalExpression2)inner.getRight();
    assertEquals(BooleanOperator.Or, or.getOperator());
    FilterCriterion notIn = (FilterCriterion)or.getRight();
    assertEquals("NOT IN", notIn.getOperatorString());
    assertEquals(2, ((ValueList)notIn.getRight()).getValues().size());
    assertEquals(1, s.getGroupings().size());
    assertNotNull(s.getHaving());
    assertEquals(SortDirection.Desc, s.getOrderBy().get(0).getDirection());
    assertFalse(s.getOrderBy().get(0).isNullsFirst());
    assertTrue(s.getOrderBy().get(0).hasNullsOrdering());
    assertEquals(SqlStatementType.SELECT, SqlStatementInfo.of("", s).getType());
  }

  @Test
  void literalsAndParameters() throws Exception {
    ReportBase s = parse("SELECT \"Name\" FROM Account WHERE a = 'it''s' AND b = -1.5 AND c = TRUE AND d = DATE '2020-01-02'"
        + " AND e = {ts '2020-01-02 10:00:00'} AND f = ? AND g = @Name AND h = NULL");
    StringBuilder kinds = new StringBuilder();
    s.getFilter().accept(e -> kinds.append(((FilterCriterion)e).getRight().getType().getType()).append(' '));
    assertEquals("STRING NUMBER BOOLEAN DATE DATE UNKNOWN UNKNOWN NULL ", kinds.toString());
    assertEquals("?", s.getParameters().get(0).getText());
    assertEquals("@Name", s.getParameters().get(1).getText());
    assertTrue(ExpressionParser.isParameter(s.getParameters().get(1)));
    assertEquals("it's", ((FilterCriterion)parse("SELECT x FROM t WHERE a = 'it''s'").getFilter()).getRight().getType().format(""));
    assertEquals("Name", ((Column)s.getColumns().get(0)).getName());
  }

  @Test
  void otherStatements() throws Exception {
    InsertStatement insert = (InsertStatement)parse("INSERT INTO [Account] (Name, Phone) VALUES ('A', @p)");
    assertEquals("Account", insert.getName());
    assertEquals("A", ((Column)insert.getColumns().get(0)).getValueExpression().getType().format(""));
    assertEquals(OperationType.INSERT, SoqlQuery.parse("INSERT INTO t (a) VALUES (1)").getType());
    UpdateStatement update = (UpdateStatement)parse("UPDATE Account SET Name = 'B', Phone = ? WHERE Id = '001'");
    assertEquals(2, update.getColumns().size());
    assertEquals(1, update.getParameters().size());
    assertEquals("Id", ((FilterCriterion)update.getFilter()).getColumnName());
    assertNotNull(((DeleteStatement)parse("DELETE FROM Account WHERE Id = '1'")).getFilter());
    ExecStatement exec = (ExecStatement)parse("EXECUTE GetUserInformation @UserId = '005', @Other = 2");
    assertEquals("GetUserInformation", exec.getName());
    assertEquals("UserId", ((Column)exec.getColumns().get(0)).getName());
    assertEquals(SqlStatementType.EXEC, SqlStatementInfo.of("", parse("EXEC P")).getType());
    assertEquals(SqlStatementType.DROP, SqlStatementInfo.of("", parse("DROP TABLE T__c")).getType());
    assertEquals("o", parse("SELECT o.Id FROM Order o").getRoot().getAlias());
    SimpleReport deleted = (SimpleReport)parse("GETDELETED FROM Account WHERE LastModifiedDate > '2020-01-01'");
    assertEquals("Account", deleted.getName());
  }

  @Test
  void malformedStatementsNameWhatWasExpected() {
    String[][] cases = {
        {"SELEC Name FROM Account", "Expected SELECT, INSERT, UPDATE, DELETE, EXEC, CREATE, ALTER, DROP or GETDELETED but found 'SELEC' at position 1."},
        {"SELECT Name FROM", "Expected a name but found the end of the statement."},
        {"SELECT Name FROM Account WHERE Name =", "Expected an expression but found the end of the statement."},
        {"SELECT Name FROM Account WHERE Name IS NOT 1", "Expected 'NULL' but found '1' at position 44."},
        {"SELECT Name FROM Account WHERE Name", "Expected a condition at 'Name' at position 32."},
        {"SELECT Name FROM Account a b", "Expected the end of the statement but found 'b' at position 28."},
        {"SELECT Name FROM Account LIMIT x", "Expected a whole number but found 'x' at position 32."},
        {"INSERT INTO t (a, b) VALUES (1)", "Expected ',' but found ')' at position 31."},
        {"ALTER TABLE t RENAME a", "Expected ADD or DROP but found 'RENAME' at position 15."},
        {"SELECT Name FROM Account WHERE Name = 'x", "Expected an expression but found ''' at position 39."},
    };
    for(String[] c : cases) {
      ChannelException e = assertThrows(ChannelException.class, () -> parse(c[0]), c[0]);
      assertEquals(c[1], e.getMessage(), c[0]);
    }
  }
}
