package ValreTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SELECTs on the sys_* tables through SysMetadataProvider, over a connection logged in to the stand-in service. */
class SysMetadataProviderTest extends StandInTest {
	static SalesforceConnection connection;

	@BeforeAll
	static void start() throws Exception {
		connection = connect();
	}

	/** A connection logged in to the stand-in, with further properties as name, value pairs. */
	static SalesforceConnection connect(String... properties) throws Exception {
		SalesforceConnection cn = connection(properties);
		cn.login();
		return cn;
	}

	/** The rows of the SELECT, each by its column names. */
	static List<Map<String, Object>> query(SalesforceConnection cn, String sql, Parameter... parameters) throws Exception {
		ParameterCollection values = new ParameterCollection();
		values.addAll(List.of(parameters));
		ResultReader reader = new SysMetadataProvider(cn).executeMetadataQuery(new QueryCommand(SqlStatement.parse(sql)), values, 0);
		List<Map<String, Object>> rows = new ArrayList<>();
		FieldInfo[] columns = reader.getColumns();
		while (reader.next()) {
			Map<String, Object> row = new LinkedHashMap<>();
			for (int i = 0; i < columns.length; i++)
				row.put(columns[i].getName(), reader.getValue(i, columns[i].getDataType()));
			rows.add(row);
		}
		return rows;
	}

	static List<Object> column(List<Map<String, Object>> rows, String name) {
		List<Object> values = new ArrayList<>();
		rows.forEach(r -> values.add(r.get(name)));
		return values;
	}

	@Test
	void sysTablesListsTheServiceObjectsAndTheScriptViews() throws Exception {
		List<Map<String, Object>> rows = query(connection, "SELECT * FROM sys_tables");
		List<Object> names = column(rows, "TableName");
		assertTrue(names.containsAll(List.of("Account", "Contact", "Lead", "Opportunity", "Event", "User", "Attachment", "Document", "Xxx__c")), names.toString());
		assertEquals(List.of("ExampleCorp", "Salesforce", "Account", "TABLE", "Account"), new ArrayList<>(rows.get(names.indexOf("Account")).values()));
		List<Object> views = column(query(connection, "SELECT TableName FROM sys_views"), "TableName");
		assertTrue(views.containsAll(List.of("PickListValues", "TableRelationships")), views.toString());
		SalesforceConnection some = connect("Tables", "Account, Lead", "Views", "PickListValues");
		assertEquals(List.of("Account", "Lead", "PickListValues"), column(query(some, "SELECT TableName FROM sys_tablesviews"), "TableName"));
		assertEquals(List.of("Account", "Lead"), column(query(some, "SELECT TableName FROM sys_tables"), "TableName"));
	}

	@Test
	void anExpiredSessionIsRenewedOnce() throws Exception {
		SalesforceConnection cn = connect();
		String expired = cn.getSessionId();
		service.expireSessions();
		assertEquals(List.of("Lead"), column(query(cn, "SELECT TableName FROM sys_tables WHERE TableName = 'Lead'"), "TableName"));
		assertTrue(!expired.equals(cn.getSessionId()));
	}

	@Test
	void sysTableColumnsGivesTypesKeysAndPseudoColumns() throws Exception {
		List<Map<String, Object>> rows = query(connection, "SELECT ColumnName, DataType, DataTypeName, Length, IsKey, IsNullable FROM sys_tablecolumns WHERE TableName = 'Account'");
		List<Object> names = column(rows, "ColumnName");
		assertEquals(List.of("Id", 12, "string", 18, true, false), new ArrayList<>(rows.get(names.indexOf("Id")).values()));
		assertEquals(List.of("AnnualRevenue", 8, "double"), new ArrayList<>(rows.get(names.indexOf("AnnualRevenue")).values()).subList(0, 3));
		assertTrue(!names.contains("SOQL") && !names.contains("Contact.Id"), names.toString());
		// Pseudo columns: asked for with IsPseudoColumn, or named by the PseudoColumns property.
		assertEquals(List.of("SOQL", "ExternalIdColumn"), column(query(connection, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'Account' AND IsPseudoColumn = true"), "ColumnName"));
		SalesforceConnection pseudo = connect("PseudoColumns", "Xxx__c=SOQL");
		List<Object> withPseudo = column(query(pseudo, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'Xxx__c'"), "ColumnName");
		assertTrue(withPseudo.contains("SOQL") && !withPseudo.contains("ExternalIdColumn"), withPseudo.toString());
		assertEquals(List.of("xxx__c"), new ArrayList<>(pseudo.columns.keySet()), "an = value is a name, not a pattern: no other table is described");
		assertTrue(column(query(pseudo, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName LIKE 'Xx%'"), "ColumnName").contains("SOQL"));
	}

	@Test
	void displayNamesListTablesAndColumnsByTheirLabels() throws Exception {
		SalesforceConnection cn = connect("UseDisplayNames", "true");
		List<Object> tables = column(query(cn, "SELECT TableName FROM sys_tables"), "TableName");
		assertTrue(tables.contains("Xxx") && !tables.contains("Xxx__c"), tables.toString());
		List<Object> columns = column(query(cn, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'Xxx'"), "ColumnName");
		assertTrue(columns.containsAll(List.of("Id", "Amount", "Status")) && !columns.contains("Amount__c"), columns.toString());
	}

	@Test
	void whereFiltersPatternsAliasesParametersAndOrder() throws Exception {
		assertEquals(List.of("Account"), column(query(connection, "SELECT TableName AS T FROM sys_tables WHERE T LIKE 'Acc%'"), "T"));
		assertEquals(List.of("Contact", "Account"), column(query(connection, "SELECT TableName FROM sys_tables WHERE TableName IN ('Account', 'Contact') ORDER BY TableName DESC"), "TableName"));
		assertEquals(List.of("Lead"), column(query(connection, "SELECT TableName FROM sys_tables WHERE TableName = @t", new Parameter("t", "Lead")), "TableName"));
		assertEquals(List.of(), query(connection, "SELECT TableName FROM sys_tables WHERE 1 = 0"));
		assertEquals(List.of("[", "]"), column(query(connection, "SELECT VALUE FROM sys_sqlinfo WHERE NAME LIKE 'IDENTIFIER_QUOTE%'"), "VALUE"));
	}

	@Test
	void aggregatesGroupByAndDistinctAsOnAServiceTable() throws Exception {
		assertEquals(List.of(Map.of("COUNT", 3)), query(connection, "SELECT COUNT(*) FROM sys_views"));
		List<Map<String, Object>> rows = query(connection, "SELECT TableType, COUNT(*) AS n, MAX(TableName) AS last FROM sys_tablesviews GROUP BY TableType ORDER BY n");
		assertEquals(List.of("VIEW", 3, "TableRelationships"), new ArrayList<>(rows.get(0).values()));
		assertEquals(List.of("TABLE", "VIEW"), column(query(connection, "SELECT DISTINCT TableType FROM sys_tablesviews"), "TableType"));
		assertEquals(List.of(Map.of("AVG", 5.0)), query(connection, "SELECT AVG(Ordinal) FROM sys_tablecolumns WHERE TableName = 'Xxx__c'"));
		assertEquals(List.of(18, 11, 11), column(query(connection, "SELECT TableName, COUNT(*) n FROM sys_tablecolumns GROUP BY TableName HAVING COUNT(*) > 10 ORDER BY n DESC"), "n"));
	}

	@Test
	void sysProceduresAndTheirParametersComeFromTheScripts() throws Exception {
		// No ProcedureName filter lists every procedure (it was asked for by the name "").
		List<Object> procedures = column(query(connection, "SELECT ProcedureName FROM sys_procedures"), "ProcedureName");
		assertTrue(procedures.containsAll(List.of("GetDeleted", "GetUserInformation", "CreateJob", "UploadDocument")), procedures.toString());
		assertTrue(!procedures.contains("SYS_CLEARMETADATACACHE"), procedures.toString());
		List<Map<String, Object>> params = query(connection, "SELECT ColumnName, Direction, IsRequired, NumericScale FROM sys_procedureparameters WHERE ProcedureName = 'GetDeleted'");
		assertEquals(List.of("ObjectType", 1, true, 0), new ArrayList<>(params.get(0).values()));
		assertEquals(List.of("ObjectType", "StartDate", "EndDate"), column(params, "ColumnName").subList(0, 3));
	}

	@Test
	void sysKeyColumnsGivesForeignKeysFromTheReferences() throws Exception {
		List<Map<String, Object>> rows = query(connection, "SELECT ColumnName, ForeignKeyName, PrimaryKeyName, ReferencedTableName FROM sys_keycolumns WHERE TableName = 'Contact' AND IsForeignKey = true");
		assertEquals(List.of("AccountId", "FK_Contact_AccountId_REF_Account_Id", "PK_Account_Id", "Account"), new ArrayList<>(rows.get(column(rows, "ColumnName").indexOf("AccountId")).values()));
		// sys_indexes: the fields the describe marks indexed (the Id, the name field), unique where it marks them so.
		assertEquals(List.of(List.of("Id", true, true), List.of("Name", false, false)),
				query(connection, "SELECT ColumnName, IsUnique, IsPrimary FROM sys_indexes WHERE TableName = 'Account'").stream().map(r -> new ArrayList<>(r.values())).toList());
	}

	@Test
	void sysConnectionPropsAndInformation() throws Exception {
		List<Map<String, Object>> rows = query(connection, "SELECT Name, Value FROM sys_connection_props WHERE Name = 'User'");
		assertEquals(List.of(Map.of("Name", "User", "Value", "admin@example.com")), rows);
		assertEquals(1, query(connection, "SELECT Product, Version FROM sys_information").size());
		assertEquals(List.of(), query(connection, "SELECT * FROM sys_identity"));
	}

	@Test
	void fieldListFindsSchemasByKeyAndSortsByCatalogThenKey() throws Exception {
		FieldList schemas = new FieldList(new FieldDescriptor[] { new FieldDescriptor("B", "x"), connection.getSchemas(null)[0], new FieldDescriptor("B", "a") });
		assertEquals("ExampleCorp", schemas.getCatalogNameOf("salesforce"));
		schemas.sort();
		assertEquals(List.of("a", "x", "Salesforce"), List.of(schemas.getKeyAt(0), schemas.getKeyAt(1), schemas.getKeyAt(2)));
		assertThrows(JsonException.class, () -> schemas.findField("nothing"));
	}

	/** The view's rows through a JDBC statement, each as its columns' texts joined by |. */
	static List<String> view(String sql) throws Exception {
		try (Connection cn = DriverManager.getConnection(url())) {
			return rows(cn.createStatement().executeQuery(sql));
		}
	}

	@Test
	void pickListValuesAndTableRelationshipsDescribeTheTableTheWhereNames() throws Exception {
		String masked = "|N/A-Trial Version|N/A-Trial Version|N/A-Trial Version|N/A-Trial Version|true|"; // behind the licence refusal only the key columns' strings show
		assertEquals(List.of("Status__c|New" + masked + "true", "Status__c|In Progress" + masked + "false", "Status__c|Done" + masked + "false"),
				view("SELECT * FROM PickListValues WHERE TableName = 'Xxx__c'"));
		List<String> relationships = view("SELECT ChildsObject, RelationshipName, Field, ParentObject FROM TableRelationships WHERE TableName = 'Account'");
		String m = "|N/A-Trial Version|N/A-Trial Version"; // the key columns show
		assertTrue(relationships.containsAll(List.of("Contact|Contacts" + m, "Xxx__c|Xxxs__r" + m)), relationships.toString());
		assertEquals(List.of("Xxx__c", "Opportunity", "Event", "Contact", "Attachment", "Account"),
				view("SELECT ChildsObject FROM TableRelationships WHERE TableName = 'Account' ORDER BY ChildsObject DESC"), "the statement's ORDER BY over the script's rows");
		assertEquals(List.of("Contact"), view("SELECT ChildsObject FROM TableRelationships WHERE TableName = 'Account' AND ChildsObject = 'Contact'"));
		assertEquals(List.of("6"), view("SELECT COUNT(*) n FROM TableRelationships WHERE TableName = 'Account'"));
		assertEquals(List.of("Industry|Banking", "Industry|Energy"), view("SELECT ID FROM PickListValues WHERE TableName = 'Account' AND ColumnName = 'Industry' LIMIT 2 OFFSET 1"));
	}

	@Test
	void sysIdentityGivesTheLastChangesRecords() throws Exception {
		try (Connection cn = DriverManager.getConnection(url())) {
			cn.createStatement().executeUpdate("INSERT INTO Account (Name) VALUES ('Identity Co')");
			ResultSet rs = cn.createStatement().executeQuery("SELECT Id, Operation, Message FROM sys_identity");
			assertTrue(rs.next());
			assertTrue(rs.getString(2).equals("N/A-Trial Version") && rs.getString(3) == null, rs.getString(2));
			assertTrue(!rs.next());
		}
	}

	@Test
	void sysClearMetadataCacheForgetsTheDescribedTablesAndColumns() throws Exception {
		SalesforceConnection cn = connect();
		query(cn, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName IN ('Lead', 'User')");
		SalesforceProvider provider = new SalesforceProvider();
		ResultRecord input = new ResultRecord("_input");
		input.set("CacheType", "TableColumns");
		input.set("Name", "Lead");
		provider.runScript(cn, "SYS_CLEARMETADATACACHE", true, "EXEC", input, (r, row) -> { });
		assertTrue(!cn.columns.containsKey("lead") && cn.columns.containsKey("user"), cn.columns.keySet().toString());
		assertTrue(cn.tables != null);
		provider.runScript(cn, "SYS_CLEARMETADATACACHE", true, "EXEC", new ResultRecord("_input"), (r, row) -> { });
		assertTrue(cn.columns.isEmpty() && cn.tables == null);
	}

	@Test
	void columnListerReadsNoValueOfAHiddenField() throws Exception {
		FieldInfo hidden = new FieldInfo("Secret", java.sql.Types.VARCHAR, 10);
		hidden.setAttribute("IsHidden", "true");
		ReportBase report = SqlStatement.parse("SELECT Name, Secret FROM Account").getReport();
		ColumnList columns = new ColumnList();
		columns.add(new FieldColumn(new FieldInfo("Name", java.sql.Types.VARCHAR, 10)));
		columns.add(new FieldColumn(hidden));
		report.setColumns(columns);
		ColumnLister reader = new ColumnLister(null, report, connection);
		reader.sources = new String[] { "Name", "Secret" };
		Properties2 row = RowFactory.create();
		row.set("Name", "Acme");
		row.set("Secret", "s3cret");
		reader.rows.add(row);
		assertTrue(reader.next());
		assertEquals("Acme", reader.getValue(0, java.sql.Types.VARCHAR));
		assertEquals(null, reader.getValue(1, java.sql.Types.VARCHAR));
	}

	@Test
	void refusesWhatIsNotASelectOnAKnownColumn() {
		assertTrue(assertThrows(Exception.class, () -> query(connection, "SELECT * FROM sys_nothing")).getMessage().contains("sys_nothing"));
		assertTrue(assertThrows(Exception.class, () -> query(connection, "DELETE FROM sys_tables")).getMessage().contains("Only SELECT"));
		Exception e = assertThrows(Exception.class, () -> query(connection, "SELECT Nope FROM sys_tables"));
		assertTrue(e.getMessage() != null && e.getMessage().contains("Nope"), e.toString());
	}
}
