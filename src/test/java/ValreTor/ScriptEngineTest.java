package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The script engine over ScriptCatalog's scripts, with ops registered here. */
class ScriptEngineTest {
    /** Ops by name: each gives fixed rows and records the input it was called with. */
    final Map<String, List<ResultRecord>> opRows = new HashMap<>();
    final List<String> called = new ArrayList<>();
    final List<ResultRecord> inputs = new ArrayList<>();
    final List<ResultRecord> pushed = new ArrayList<>();
    final RowHandler collect = (results, row) -> pushed.add((ResultRecord) row);
    final ScriptOps ops = (op, input, context, rows) -> {
        if (!opRows.containsKey(op)) {
            throw new JsonException(op, "Unknown op " + op + ".");
        }
        called.add(op);
        inputs.add(input.copy(input.getDisplayName()));
        for (ResultRecord row : opRows.get(op)) {
            rows.handleRow(context, row.copy("row"));
        }
    };

    static ResultRecord row(String... nameValues) {
        ResultRecord r = new ResultRecord("row");
        for (int i = 0; i < nameValues.length; i += 2) {
            r.set(nameValues[i], nameValues[i + 1]);
        }
        return r;
    }

    void op(String name, ResultRecord... rows) {
        opRows.put(name, List.of(rows));
    }

    ResultSet run(String scriptOrName, String method, String... input) throws Exception {
        ScriptTemplate t = scriptOrName.startsWith("<") ? new ScriptTemplate(scriptOrName)
                : ScriptTemplate.load(ScriptCatalog.getDefault(), scriptOrName);
        ResultSet rs = new ResultSet(ops, collect);
        rs.setItem("_input", row(input));
        rs.run(t, method);
        return rs;
    }

    static List<String> names(List<ResultRecord> records) {
        List<String> n = new ArrayList<>();
        records.forEach(r -> n.add(r.get("name")));
        return n;
    }

    @Test
    void catalogScriptsParseAndInfoIsRead() throws Exception {
        ScriptCatalog catalog = ScriptCatalog.getDefault();
        for (String name : catalog.getScriptNames()) {
            assertNotNull(ScriptTemplate.load(catalog, name).getInfo().get("title"), name);
        }
        ScriptTemplate pick = ScriptTemplate.load(catalog, "picklistvalues.rsd");
        assertEquals(List.of("ID", "TableName", "ColumnName", "PickList_Value", "PickList_Label", "PickList_IsActive", "PickList_IsDefault"), names(pick.getColumns()));
        assertEquals("true", pick.getColumns().get(0).get("key"));
        assertEquals("boolean", pick.getColumns().get(5).get("xs:type"));
        ScriptTemplate data = ScriptTemplate.load(catalog, "SYS_DATA.RSD");
        assertEquals(List.of("*", "Table", "SOQL", "ExternalIdColumn"), names(data.getInputs()));
        assertEquals("true", data.getInputs().get(1).get("required"));
        // not well-formed: name="CatalogName"desc=... and unquoted values still read
        assertEquals("The name of the Catalogue.", ScriptTemplate.load(catalog, "SYS_TABLES.RSD").getColumns().get(2).get("desc"));
        assertEquals("JobId", ScriptTemplate.load(catalog, "ABORTJOB.RSB").getInputs().get(0).get("name"));
        assertTrue(names(ScriptTemplate.load(catalog, "ABORTJOB.RSB").getOutputs()).contains("TotalProcessingTime"));
        assertNull(ScriptTemplate.load(catalog, "NOSUCH.RSD"));
    }

    @Test
    void methodBlockIsChosen() throws Exception {
        op("salesforceadoSelect", row("Id", "1"));
        op("salesforceadoAdd", row("Id", "2"));
        op("salesforceadoGetDeleted");
        run("SYS_DATA.RSD", "GET", "Table", "Account");
        run("sys_data.rsd", "post", "Table", "Account", "Name", "Acme");
        run("SYS_DATA.RSD", "GETDELETED", "Table", "Account");
        assertEquals(List.of("salesforceadoSelect", "salesforceadoAdd", "salesforceadoGetDeleted"), called);
        assertEquals("Acme", inputs.get(1).get("name"));
        assertEquals(List.of("1", "2"), List.of(pushed.get(0).get("id"), pushed.get(1).get("Id")));
        ScriptException e = assertThrows(ScriptException.class, () -> run("SYS_DATA.RSD", "PUT"));
        assertTrue(e.getMessage().contains("PUT"));
        // a script without method blocks runs for any method: call + bare push of each row
        op("salesforceadoTestConnection", row("Connected", "true"));
        run("SYS_CONNECT.RSD", "DELETE");
        assertEquals("true", pushed.get(2).get("connected"));
        // an op the registry does not know fails the script
        assertThrows(JsonException.class, () -> run("SYS_DISCONNECT.RSD", "GET"));
    }

    @Test
    void setCallWithOutAndPush() throws Exception {
        op("salesforceadoExecuteOperation", row("sf:ID", "751"), row("sf:ID", "752"));
        run("JOBRECORDRESULTSV2.RSD", "GET", "JobId", "750", "RecordState", "Failed");
        // set without item goes to _input, which is the input of a call without input=
        assertEquals("salesforceJobRecordResultsV2", inputs.get(0).get("OperationName"));
        assertEquals("750", inputs.get(0).get("jobid"));
        assertEquals(2, pushed.size());
        assertEquals("752", pushed.get(1).getField("id"), "a pushed row is a ResultRow");
        // through ResultHandler3, a pushed row reaches an OperationCallback as a finished QueryResult
        List<QueryResult> results = new ArrayList<>();
        OperationCallback callback = new OperationCallback() {
            @Override
            public void onResult(QueryResult result) throws ChannelException {
                results.add(result);
            }
        };
        ResultSet rs = new ResultSet(ops, new ResultHandler3(callback));
        rs.run(ScriptTemplate.load(ScriptCatalog.getDefault(), "JOBRECORDRESULTSV2.RSD"), "GET");
        assertEquals(List.of("751", "752"), List.of(results.get(0).getValue("ID"), results.get(1).getValue("ID")));
        // the QueryResult answers for the row's names, counts and n-th values
        ResultRecord two = row("Id", "1", "phone", "555-1");
        two.set("phone", 2, "555-2");
        new ResultHandler3(callback).handleRow(rs, two);
        assertArrayEquals(new String[] {"Id", "phone"}, results.get(2).getNames());
        assertEquals(2, results.get(2).getCount("phone"));
        assertEquals("555-2", results.get(2).getValue("phone#2"));
    }

    @Test
    void callWithOutputMapCheckAndItemPush() throws Exception {
        op("salesforceadoExecuteOperation", row("sf:id", "750x", "sf:state", "Aborted"));
        run("ABORTJOB.RSB", "EXEC", "JobId", "750x");
        ResultRecord in = inputs.get(0);
        assertEquals("globalin", in.getDisplayName());
        assertEquals("750x", in.get("id"));
        assertEquals("salesforceAbortJob", in.get("operationname"));
        ResultRecord data = pushed.get(0);
        assertArrayEquals(new String[] {"id", "state", "JobID"}, data.getNames());
        assertEquals("750x", data.get("jobid"));
        assertEquals("Aborted", data.get("state"));
        // check: no id from the op, no JobID
        pushed.clear();
        op("salesforceadoExecuteOperation", row("sf:state", "Failed"));
        run("ABORTJOB.RSB", "EXEC", "JobId", "1");
        assertNull(pushed.get(0).get("jobid"));
        // GetOAuthAccessToken: output=, the default item in the body is the row, _connection kept
        op("salesforceadoExecuteOperation", row("sf:OAuthServerUrl", "http://localhost:1/o"));
        ResultSet rs = run("GETOAUTHACCESSTOKEN.RSB", "EXEC");
        assertEquals("http://localhost:1/o", rs.getItem("_connection").get("_persist_OAuthServerUrl"));
        assertEquals("40.0", inputs.get(2).get("Api_Version"), "input default from rsb:info");
    }

    @Test
    void enumFirstAndIndexedValues() throws Exception {
        op("salesforceadoExecuteOperation",
                row("sf:relationshipnames", "Contacts,Cases", "sf:childtables", "Contact,Case", "sf:childtableRelatedFields", "AccountId,AccountId",
                        "sf:cascadeDeletes", "false,true", "sf:deprecatedAndHiddens", "false,false"),
                row("sf:relationshipnames", "Ignored"));
        run("TABLERELATIONSHIPS.RSD", "GET", "TableName", "Account");
        assertEquals("Account", inputs.get(0).get("objectname"));
        assertEquals(2, pushed.size(), "rsb:first takes the first row only");
        ResultRecord second = pushed.get(1);
        assertEquals("Cases", second.get("RelationshipName"));
        assertEquals("Case", second.get("childsobject"));
        assertEquals("true", second.get("cascadedelete"));
        assertEquals("Account", second.get("parentobject"));
        // check fails without TableName: no call
        run("TABLERELATIONSHIPS.RSD", "GET");
        assertEquals(1, called.size());

        // enum attr= with separator, [x#[_index]], unset between rows
        ResultRecord col = row("columnname", "Industry", "picklist_isactive", "true,false");
        col.set("picklist_value", 1, "Banking");
        col.set("picklist_value", 2, "Energy");
        col.set("picklist_label", 2, "Energy label");
        op("salesforceadoListColumns", col, row("columnname", "Rating", "picklist_isactive", "true", "picklist_value", "Hot"));
        pushed.clear();
        run("PICKLISTVALUES.RSD", "GET", "TableName", "Account");
        assertEquals(List.of("Industry|Banking", "Industry|Energy", "Rating|Hot"), List.of(pushed.get(0).get("id"), pushed.get(1).get("id"), pushed.get(2).get("id")));
        assertEquals("Energy label", pushed.get(1).get("picklist_label"));
        assertEquals("", pushed.get(2).get("picklist_label"), "toout was unset after the first column");
    }

    @Test
    void formatterPipes() throws Exception {
        op("salesforceadoExecuteOperation", row("sf:access", "x"));
        assertTrue(assertThrows(ScriptException.class, () -> run("REFRESHOAUTHACCESSTOKEN.RSB", "EXEC")).getMessage().contains("OAuthRefreshToken is required"));
        run("REFRESHOAUTHACCESSTOKEN.RSB", "EXEC", "OAuthRefreshToken", "");
        assertEquals("", inputs.get(0).get("refresh_token"));
        run("REFRESHOAUTHACCESSTOKEN.RSB", "EXEC", "OAuthRefreshToken", "tok");
        assertEquals("tok", inputs.get(1).get("refresh_token"));
        assertThrows(JsonException.class, () -> run("<rsb:script><rsb:set attr='a.v' value=\"[x | rsplit(',')]\"/></rsb:script>", "GET"));
        assertThrows(JsonException.class, () -> run("<rsb:script><set attr='a.v' value=\"[x | nosuch()]\"/></rsb:script>", "GET"));
        ResultSet rs = new ResultSet(ops, collect);
        rs.getItem("in").set("s", "a,b,c");
        rs.run(new ScriptTemplate("<arc:script><rsb:set attr=\"out.v\" value=\"[in.s | rsplit(',', 1)]-[in.s|rsplit(',',-1)]-[in.s | rsplit(',', 9)]-[in.none | def('d') | rsplit(';', 1)]\"/></arc:script>"), "GET");
        assertEquals("c-a--d", rs.getItem("out").get("v"));
        rs.getItem("in").set("d", "2024-03-15");
        rs.run(new ScriptTemplate("<rsb:script><rsb:set attr='out.m' value='[in.d | month()]'/></rsb:script>"), "GET");
        assertEquals("3", rs.getItem("out").get("m"));
        rs.getItem("in").set("n", "1000");
        rs.run(new ScriptTemplate("<rsb:script><rsb:set attr='out.r' value='[in.n | sqrt()] [in.n | log10()]'/></rsb:script>"), "GET");
        assertEquals("31.622776601683793 3.0", rs.getItem("out").get("r"));
        ProviderException bad = assertThrows(ProviderException.class, () -> new MonthFunction().evaluate("no date", null));
        assertEquals("month", bad.getCode());
        int n = Integer.parseInt(new RandomIntegerFunction().evaluate("", new String[] {"3"}));
        assertTrue(n >= 0 && n < 3);
        assertTrue(new RandomIntegerFunction().getDescription().contains("randominteger("));
    }

    @Test
    void includecAndBreak(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("part.txt"), "included text");
        ScriptTemplate t = new ScriptTemplate("<rsb:script><rsb:set attr='f.name' value='part.txt'/><rsb:includec file='[f.name]'/><includec/></rsb:script>");
        t.workingDirectory = dir.toString();
        ResultSet rs = new ResultSet(ops, collect);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rs.setOutputStream(out);
        rs.run(t, "GET");
        assertEquals("included text", out.toString(StandardCharsets.UTF_8));
        TemplateException missing = assertThrows(TemplateException.class, () -> {
            ResultSet r = new ResultSet(ops, collect);
            r.setOutputStream(out);
            r.run(new ScriptTemplate("<rsb:script><rsb:includec file='nosuch.txt'/></rsb:script>"), "GET");
        });
        assertTrue(missing.getMessage().contains("Could not include file"));
        assertThrows(TemplateException.class, () -> run("<rsb:script><rsb:includec path='x'/></rsb:script>", "GET"));

        // break ends the innermost enum or call loop
        op("rows", row("v", "1"), row("v", "2"));
        run("<rsb:script><rsb:enum list='a,b,c'><rsb:set attr='r.v' value='[_value][_index]'/><rsb:push item='r'/><api:break/></rsb:enum>"
                + "<rsb:call op='rows'><rsb:push/><break/></rsb:call></rsb:script>", "GET");
        assertEquals(List.of("a1", "1"), List.of(pushed.get(0).get("v"), pushed.get(1).get("v")));
        assertThrows(BreakException.class, () -> run("<rsb:script><rsb:break/></rsb:script>", "GET"));
        assertThrows(ScriptException.class, () -> run("<rsb:script><rsb:break x='1'/></rsb:script>", "GET"));
        assertThrows(ScriptException.class, () -> run("<rsb:script><rsb:nosuch/></rsb:script>", "GET"));

        // the keywords write themselves as code
        CodeWriter code = new JavaCodeWriter();
        new BreakStatement(new ScriptElement(new org.jsoup.nodes.Element("rsb:break"), t)).writeTo(code);
        new IncludeDirective("rsb:includec", "[f.name]", null).writeTo(code);
        assertTrue(code.toString().contains("throw new RSBBreakException(null);"), code.toString());
        assertTrue(code.toString().contains("RSBIncludecKeyWord.Exec("), code.toString());
        ScriptWriter plain = new ScriptWriter();
        new IncludeDirective("rsb:includec", null, null).writeTo(plain);
        assertEquals("<rsb:includec/>", plain.toString());
    }

    @Test
    void namespacesAndTokenizer() throws Exception {
        assertEquals("dateops.Format", RsbNamespaces.toOpsName("dateFormat"));
        assertNull(RsbNamespaces.toOpsName("Date"));
        assertEquals("stringUpper", RsbNamespaces.stripFormatterPrefix("a.stringops.Upper", 0));
        assertEquals("date", RsbNamespaces.stripFormatterPrefix("x.rssbus.formatters.Date", 2));
        assertEquals(7L, RsbNamespaces.parseLongStrict(" 7 "));
        assertThrows(JsonException.class, () -> RsbNamespaces.parseLongStrict("x"));
        assertEquals(5L, RsbNamespaces.parseLongOrDefault("x", 5));
        assertEquals("globalin", RsbNamespaces.describe(new ResultRecord("globalin")));

        java.util.regex.Pattern comma = java.util.regex.Pattern.compile(",");
        assertEquals("a;b,c", new RegexTokenizer("a,b,c", comma.matcher("a,b,c")).replaceFirst(";"));
        assertEquals("a;b;c", new RegexTokenizer("a,b,c", comma.matcher("a,b,c")).replaceAllText(";"));
        assertEquals("abc", new RegexTokenizer("abc", comma.matcher("abc")).replaceAllText(";"));
        RegexTokenizer t = new RegexTokenizer("a,b,c", comma.matcher("a,b,c"));
        assertTrue(t.findNext());
        assertEquals("b", t.getPrecedingText());
        assertEquals("c", t.getRemainingText());
    }
}
