package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;

import org.junit.jupiter.api.Test;

/** SQL in, SOQL out: the parser's tree through SoqlQueryBuilder, over describe data built here. */
class SoqlQueryBuilderTest {
  private static final ConnectionContext CONNECTION = name -> null;

  static {
    describe("Account", "Id:id:childtables=Contact,Opportunity:childtableRelatedFields=AccountId,AccountId:RelationshipNames=Contacts,Opportunities",
        "Name:string", "AnnualRevenue:double", "Description:textarea", "Industry:string:sf_type=multipicklist",
        "Secret:string:other:filterable=false", "IsDeleted:boolean", "LastModifiedDate:datetime", "CreatedDate:datetime");
    describe("Contact", "Id:id", "LastName:string", "AccountId:id:relationshipName=Account:referenceto=Account");
    describe("Opportunity", "Id:id", "StageName:string", "Amount:double", "CloseDate:date", "AccountId:id:relationshipName=Account:referenceto=Account");
  }

  /** Each field is name:type[:attribute=value...], the type as a SOAP type; every field is filterable unless it says otherwise. */
  private static void describe(String table, String... fields) {
    FieldInfo[] infos = new FieldInfo[fields.length];
    for(int i = 0; i < fields.length; i++) {
      String[] attributes = fields[i].split(":");
      infos[i] = new FieldInfo(attributes[0], Types.VARCHAR, 255);
      infos[i].setAttribute("int_dstype", (attributes[1].equals("id") ? "tns:" : "xsd:") + attributes[1]);
      infos[i].setAttribute("other:filterable", "true");
      for(int a = 2; a < attributes.length; a++) {
        String attribute = attributes[a].equals("other") ? "other:" + attributes[++a] : attributes[a];
        infos[i].setAttribute(attribute.substring(0, attribute.indexOf('=')), attribute.substring(attribute.indexOf('=') + 1));
      }
    }
    FieldMetadataProvider.cacheFields(CONNECTION, table, infos);
  }

  private static SoqlQueryBuilder builder(String sql) throws ChannelException {
    return new SoqlQueryBuilder(CONNECTION, SoqlQuery.parse(sql).getReport());
  }

  /** The SOQL statement as SoqlSelectCommand puts it together from the builder's clauses. */
  private static String soql(String sql) throws ChannelException {
    SoqlQueryBuilder b = builder(sql);
    ReportDefinition select = (ReportDefinition)b.getStatement();
    StringBuilder soql = new StringBuilder("SELECT " + b.getSelectList() + " FROM " + b.resolveTableName(select.getName()));
    String[][] clauses = {{" WHERE ", b.getWhere()}, {" GROUP BY ", b.getGroupBy()}, {" HAVING ", b.getHaving()}, {" ORDER BY ", b.getOrderBy()}};
    for(String[] clause : clauses)
      if(!clause[1].isEmpty())
        soql.append(clause[0]).append(clause[1]);
    if(select.getRowLimitValue() >= 0)
      soql.append(" LIMIT ").append(select.getRowLimitValue());
    if(select.getRowOffsetValue() > 0)
      soql.append(" OFFSET ").append(select.getRowOffsetValue());
    return soql.toString();
  }

  private static String where(String condition) throws ChannelException {
    return builder("SELECT Name FROM Account WHERE " + condition).buildWhereClause();
  }

  @Test
  void selectWithWhereOrderLimitOffset() throws Exception {
    assertEquals("SELECT Name,AnnualRevenue FROM Account WHERE (((Name = 'A') AND (AnnualRevenue > 1)) OR (Name LIKE 'B%'))"
        + " ORDER BY Name DESC NULLS LAST, AnnualRevenue ASC LIMIT 5 OFFSET 10",
        soql("SELECT Name, AnnualRevenue FROM Account WHERE Name = 'A' AND AnnualRevenue > 1 OR Name LIKE 'B%'"
            + " ORDER BY Name DESC NULLS LAST, AnnualRevenue LIMIT 5 OFFSET 10"));
    assertEquals("SELECT Name,AnnualRevenue FROM Account ORDER BY AnnualRevenue DESC", soql("SELECT Name n, AnnualRevenue r FROM Account ORDER BY r DESC"), "ORDER BY an alias");
    assertEquals("((Amount >= 5) AND (CloseDate > 2023-01-01))",
        builder("SELECT o.StageName FROM Opportunity o WHERE o.Amount >= 5 AND o.CloseDate > '2023-01-01'").getWhere(), "a qualified column is typed as its field");
    assertEquals("((((Industry includes ('x')) AND (Name IN ('a','b'))) AND (IsDeleted = true)) AND (LastModifiedDate > 2020-01-02T10:00:00+00:00))",
        where("Industry = 'x' AND Name IN ('a', 'b') AND IsDeleted = 1 AND LastModifiedDate > '2020-01-02 10:00:00'"));
  }

  @Test
  void aggregateWithGroupByAndHaving() throws Exception {
    String sql = "SELECT StageName, SUM(Amount) total, COUNT(*), COUNT(DISTINCT AccountId) FROM Opportunity"
        + " GROUP BY StageName, CALENDAR_YEAR(CloseDate) HAVING SUM(Amount) > 100 AND COUNT(Id) > 1 ORDER BY SUM(Amount) DESC";
    assertEquals("SELECT StageName,SUM(Amount) SUM_Amount,COUNT(Id) COUNT_Id,COUNT_DISTINCT(AccountId) COUNT_AccountId FROM Opportunity"
        + " GROUP BY StageName, CALENDAR_YEAR(CloseDate) HAVING (SUM(Amount) > 100 AND COUNT(Id) > 1) ORDER BY SUM(Amount) DESC", soql(sql));
    SoqlQueryBuilder b = builder(sql);
    b.getSelectList();
    assertEquals("sum_amount=total;", b.getAliasMap(), "an unaliased aggregate keeps its key: COUNT(*) and COUNT(DISTINCT x) would share COUNT");
    ChannelException e = assertThrows(ChannelException.class, () -> builder("SELECT COUNT(Id) FROM Opportunity GROUP BY UPPER(StageName)").getGroupBy());
    assertEquals("Only date aggregate functions are allowed as grouping expressions.", e.getMessage());
  }

  @Test
  void parentJoin() throws Exception {
    SoqlQueryBuilder b = builder("SELECT c.LastName, a.Name FROM Contact c JOIN Account a ON c.AccountId = a.Id WHERE a.Name = 'A'");
    assertEquals("Contact.LastName,Contact.Account.Name,Contact.Id,Contact.Account.Id", b.getSelectList());
    assertEquals("(Contact.Account.Name = 'A')", b.getWhere());
    assertEquals("Contact=c,Account=a", b.getJoinTables());
    assertTrue(b.isChildInnerJoin());
    assertFalse(b.isParentInnerJoin());
  }

  @Test
  void childJoin() throws Exception {
    SoqlQueryBuilder b = builder("SELECT a.Name, c.LastName FROM Account a INNER JOIN Contact c ON a.Id = c.AccountId WHERE a.Name = 'A'");
    assertEquals("Account.Name,Account.Id, ( SELECT Contact.LastName, Contact.Id, Contact.AccountId FROM Account.Contacts ) ", b.getSelectList());
    assertEquals("(Account.Name = 'A')", b.getWhere());
    assertEquals("Account=a,Contact=c,Contacts", b.getJoinTables());
    assertTrue(b.isParentInnerJoin());
    assertEquals("(CALENDAR_YEAR(Account.CreatedDate) = 2020)", builder("SELECT a.Name, c.LastName FROM Account a JOIN Contact c ON a.Id = c.AccountId"
        + " WHERE CALENDAR_YEAR(a.CreatedDate) = 2020").getWhere(), "a criterion on a function of the parent's column stays");
    assertEquals("Account.Name,Account.Id, ( SELECT Contact.LastName, Contact.Id, Contact.AccountId FROM Account.Contacts ) ", builder("SELECT a.Name, c.LastName"
        + " FROM Account a JOIN Contact c ON a.Id = c.AccountId ORDER BY a.Name NULLS FIRST").getSelectList(), "no NULLS FIRST for an item the subselect leaves out");
    // Ordered by the child's column, the join is turned round and runs from the child.
    b = builder("SELECT a.Name, c.LastName FROM Account a JOIN Contact c ON a.Id = c.AccountId ORDER BY c.LastName");
    assertEquals("Contact.Account.Name,Contact.LastName,Contact.Account.Id,Contact.Id,Contact.AccountId", b.getSelectList());
    assertEquals("Contact", b.resolveTableName("Account"));
    assertEquals("Contact.LastName ASC", b.getOrderBy());
    ChannelException e = assertThrows(ChannelException.class, () -> builder("SELECT a.Name FROM Account a FULL JOIN Contact c ON a.Id = c.AccountId").getSelectList());
    assertEquals("InvalidJoin", e.getCode());
  }

  @Test
  void criteriaSoqlCannotExpress() throws Exception {
    SoqlQueryBuilder b = builder("SELECT Name FROM Account WHERE Name = 'A' AND Description = 'x'");
    b.lenient = true;
    assertEquals("((Name = 'A'))", b.getWhere());
    assertEquals(1, b.getUnsupportedCriteria().size());
    assertEquals("Description", ((FilterCriterion)b.getUnsupportedCriteria().get(0)).getColumnName());
    ChannelException e = assertThrows(ChannelException.class, () -> where("Description = 'x'"));
    assertEquals("The specified criteria cannot be supported by SOQL.", e.getMessage());
    e = assertThrows(ChannelException.class, () -> where("Secret = 'x'"), "a column the service can't filter on is refused");
    assertEquals("Column is not filterable.", e.getMessage());
    for(String sql : new String[] {"SELECT a.Name FROM Account a WHERE Name = 'A' AND AnnualRevenue > CreatedDate", "SELECT a.Name FROM Account a WHERE Name = 'A' AND a.Id LIKE 'x%'",
        "SELECT Name FROM Contact WHERE Name = 'A' AND AccountId LIKE 'x%'"}) {
      b = builder(sql);
      b.lenient = true;
      assertEquals("((Name = 'A'))", b.getWhere(), "SOQL can't compare two fields or LIKE an Id or a lookup");
    }
    b = builder("SELECT StageName, COUNT(Id) FROM Opportunity GROUP BY StageName HAVING COUNT(Id) > 1 AND MAX(1) > 0");
    b.lenient = true;
    assertEquals("(COUNT(Id) > 1)", b.getHaving(), "a HAVING criterion left to the driver leaves no text behind");
    assertEquals(1, b.getUnsupportedCriteria().size());
  }

  @Test
  void notForms() throws Exception {
    assertEquals("(Name != 'A')", where("NOT (Name = 'A')"));
    assertEquals("(AnnualRevenue >= 5)", where("NOT AnnualRevenue < 5"));
    assertEquals("(Name IN ('a','b'))", where("NOT (Name NOT IN ('a', 'b'))"));
    assertEquals("(Name NOT IN ('a'))", where("NOT Name IN ('a')"));
    assertEquals("(Id NOT IN (SELECT AccountId FROM Opportunity))", where("Id NOT IN (SELECT AccountId FROM Opportunity)"));
    assertEquals("((Name != 'A') OR (AnnualRevenue <= 1))", where("NOT (Name = 'A' AND AnnualRevenue > 1)"));
    assertEquals("(NOT Name LIKE 'A%')", where("Name NOT LIKE 'A%'"));
    assertEquals("(Name LIKE 'A%')", where("NOT Name NOT LIKE 'A%'"));
    assertEquals("(Name != null )", where("Name IS NOT NULL"));
    assertEquals("(Name != null )", where("NOT Name IS NULL"));
    assertEquals("(Industry excludes ('x'))", where("NOT Industry = 'x'"));
    assertEquals("COUNT(Id) <= 1", builder("SELECT COUNT(Id) FROM Account HAVING NOT COUNT(Id) > 1").getHaving());
    assertEquals("(Account.Name != 'A')", builder("SELECT a.Name, c.LastName FROM Account a JOIN Contact c ON a.Id = c.AccountId"
        + " WHERE NOT a.Name = 'A'").getWhere(), "a NOT in a parent-to-child join");
  }

  @Test
  void stringValuesAreSentAsGiven() throws Exception {
    assertEquals("(Name = ' a\\\\b\\'c ')", where("Name = ' a\\b''c '"));
  }

  @Test
  void getDeletedDates() throws Exception {
    SoqlQueryBuilder b = builder("GETDELETED FROM Account WHERE LastModifiedDate > '2020-01-01' AND LastModifiedDate <= '2020-02-01 10:30:00'");
    assertEquals("2020-01-01T00:00:00+00:00", b.getStartDate());
    assertEquals("2020-02-01T10:30:00+00:00", b.getEndDate());
    for(String condition : new String[] {"Name > '2020-01-01'", "NOT LastModifiedDate > '2020-01-01'"}) {
      ChannelException e = assertThrows(ChannelException.class, () -> builder("GETDELETED FROM Account WHERE " + condition).getStartDate());
      assertEquals("InvalidGetDeletedQuery", e.getCode());
    }
  }

  @Test
  void createAndAlterColumnLists() throws Exception {
    ColumnList<CustomFieldSpec> created = builder("CREATE TABLE Thing (Code varchar(20) NOT NULL, Price decimal(10, 2) DEFAULT 0, Ref int PRIMARY KEY)").getCreateTableColumns();
    assertEquals(3, created.size());
    CustomFieldSpec code = created.get(0), price = created.get(1);
    assertEquals("Code varchar 20 false", code.name + " " + code.type + " " + code.size + " " + code.nillable);
    assertEquals("decimal 10 2 0", price.type + " " + price.size + " " + price.scale + " " + price.defaultValue);
    assertTrue(created.get(2).externalId);
    SoqlQueryBuilder alter = builder("ALTER TABLE Thing ADD Note varchar(80), Flag bool");
    assertEquals(AlterTableSchema.ADD, alter.getAlterTableSchema());
    assertEquals("Note Flag", alter.getAlterTableColumns().get(0).name + " " + alter.getAlterTableColumns().get(1).name);
    SoqlQueryBuilder drop = builder("ALTER TABLE Thing DROP COLUMN Note");
    assertEquals(AlterTableSchema.DROP, drop.getAlterTableSchema());
    assertEquals("Note", drop.getAlterTableColumns().get(0).name);
    assertTrue(builder("SELECT Name FROM Account").getCreateTableColumns().isEmpty());
  }
}
