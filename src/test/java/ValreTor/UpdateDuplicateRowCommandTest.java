package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** UpdateDuplicateRowCommand on an in-memory H2 database as the cache. */
class UpdateDuplicateRowCommandTest {
    Connection db;
    List<String> log = new ArrayList<>();
    CommandConnection cache;

    @BeforeEach
    void open() throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:");
        try (Statement s = db.createStatement()) {
            s.execute("CREATE TABLE Account (Id VARCHAR(10), Code INT, Name VARCHAR(5))");
            s.execute("INSERT INTO Account VALUES ('1', 7, 'old'), ('2', 7, 'old'), ('3', 7, 'old')");
            s.execute("CREATE TABLE Incoming (Id VARCHAR(10), Code INT, Label VARCHAR(20))");
        }
        cache = new CommandConnection(db, new ConnectorLogger((name, row, context) -> log.add(row.getField("type") + " " + row.getField("message"))));
    }

    @AfterEach
    void close() throws Exception {
        db.close();
    }

    FieldInfo field(String name, boolean key) {
        FieldInfo f = new FieldInfo(name, java.sql.Types.VARCHAR, 10);
        if (key)
            f.setAttribute("IsKey", "true");
        return f;
    }

    UpdateResult update(String incoming) throws Exception {
        try (Statement s = db.createStatement()) {
            s.execute("INSERT INTO Incoming VALUES " + incoming);
        }
        ResultCursor rows = cache.executeQuery(new PreparedQuery(SoqlQuery.parse("SELECT Id, Code, Label AS Name FROM Incoming"), 1), new ParameterCollection(), 0);
        CommandOptions options = new CommandOptions();
        options.useTransaction = true;
        return new UpdateDuplicateRowCommand(cache, null).execute(rows, new Row("Account"),
            new FieldInfo[] {field("Id", true), field("Name", false), field("Code", true)}, options);
    }

    String names() throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Statement s = db.createStatement(); java.sql.ResultSet r = s.executeQuery("SELECT Name FROM Account ORDER BY Id")) {
            while (r.next())
                sb.append(r.getString(1)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    void updatesTheRowsThatMatchOnTheKeys() throws Exception {
        assertEquals("UPDATE Account SET Name = @Name WHERE (Id = @Id AND Code = @Code)",
            new UpdateDuplicateRowCommand(cache, null).buildWhereClause(new Row("Account"), new FieldInfo[] {field("Id", true), field("Name", false), field("Code", true)}));
        UpdateResult result = update("('1', 7, 'new1'), ('3', 7, 'it''s'), ('2', 8, 'other')");
        assertEquals(2, result.affectedRows);
        assertEquals("new1 old it's", names());
        assertTrue(db.getAutoCommit());
        assertTrue(log.contains("verbose Updating duplicate row is successful. Effected Row: 2"), log.toString());
        assertEquals("verbose Prepared Parameters: [Parameter Column:LABEL, DataType:12, Value:new1], [Parameter Column:ID, DataType:12, Value:1], [Parameter Column:CODE, DataType:4, Value:7].", log.get(0));
    }

    @Test
    void aFailingRowRollsBackTheWholeRun() throws Exception {
        assertThrows(Exception.class, () -> update("('1', 7, 'new1'), ('2', 7, 'far too long')"));
        assertEquals("old old old", names());
        assertTrue(db.getAutoCommit());
        assertTrue(log.stream().anyMatch(l -> l.startsWith("error Updating duplicate row is failed.")), log.toString());
    }
}
