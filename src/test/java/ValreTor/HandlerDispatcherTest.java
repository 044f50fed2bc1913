package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.MysqlServerSession;

/** The MySQL-protocol front end: commands dispatched by code and run on the session's connection (H2). */
class HandlerDispatcherTest {
    Connection db;
    ConnectionState state = new ConnectionState();
    HandlerDispatcher dispatcher;

    @BeforeEach
    void open() throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:");
        db.createStatement().execute("CREATE SCHEMA crm; CREATE TABLE crm.Account (Id INT, Name VARCHAR(20), Notes VARCHAR(100))");
        dispatcher = new HandlerDispatcher(new MysqlServerSession(db, new VariableScope()), state);
    }

    @AfterEach
    void close() throws Exception {
        db.close();
    }

    /** A packet: the code, then each part (a String as UTF-8, an int[] {value, bytes} little-endian, a byte[] as is). */
    static CommandPacket packet(int code, Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(code);
        for (Object part : parts) {
            if (part instanceof String)
                out.writeBytes(((String) part).getBytes(StandardCharsets.UTF_8));
            else if (part instanceof int[])
                for (int i = 0; i < ((int[]) part)[1]; i++)
                    out.write(((int[]) part)[0] >> (8 * i));
            else
                out.writeBytes((byte[]) part);
        }
        return new CommandPacket(out.toByteArray());
    }

    CommandResponse send(int code, Object... parts) throws Exception {
        return dispatcher.handle(packet(code, parts));
    }

    @Test
    void runsAClientSessionThroughItsCommands() throws Exception {
        assertEquals(CommandResponse.OK, send(2, "CRM").kind);
        assertEquals("CRM", state.getDatabase());
        assertEquals(2, send(3, "INSERT INTO Account VALUES (1, 'Acme', NULL), (2, 'Globex', NULL)").affectedRows);
        CommandResponse rows = send(3, "SELECT Id, Name FROM Account ORDER BY Id");
        assertEquals(Arrays.asList("ID", "NAME"), rows.columns);
        assertArrayEquals(new Object[] {2, "Globex"}, rows.rows.get(1));
        CommandResponse fields = send(4, "ACCOUNT", new byte[1], "N%");
        assertEquals(Arrays.asList("NAME", "NOTES"), fields.columns);

        CommandResponse prepared = send(22, "UPDATE Account SET Name = ?, Notes = ? WHERE Id = ?");
        assertEquals(3, prepared.parameterCount);
        int id = prepared.statementId;
        assertEquals(CommandResponse.NONE, send(24, new int[] {id, 4}, new int[] {1, 2}, "long ").kind);
        send(24, new int[] {id, 4}, new int[] {1, 2}, "note");
        byte[] name = "Initech".getBytes(StandardCharsets.UTF_8);
        CommandResponse executed = send(23, new int[] {id, 4}, new int[] {0, 5}, new byte[1], new int[] {1, 1},
            new int[] {0xfd, 2}, new int[] {0xfc, 2}, new int[] {3, 2}, new int[] {name.length, 1}, name, new int[] {2, 4});
        assertEquals(1, executed.affectedRows, executed.message);
        assertArrayEquals(new Object[] {"Initech", "long note"}, send(3, "SELECT Name, Notes FROM Account WHERE Id = 2").rows.get(0));
        // types kept from the last execution; a NULL by the bitmap
        send(23, new int[] {id, 4}, new int[] {0, 5}, new byte[] {2}, new int[] {0, 1}, new int[] {1, 1}, "X", new int[] {1, 4});
        assertArrayEquals(new Object[] {"X", null}, send(3, "SELECT Name, Notes FROM Account WHERE Id = 1").rows.get(0));

        assertEquals(CommandResponse.NONE, send(25, new int[] {id, 4}).kind);
        assertEquals(1243, send(23, new int[] {id, 4}, new int[] {0, 5}).errorCode);
        assertEquals(CommandResponse.NONE, send(1).kind);
        assertTrue(state.isClosed());
    }

    @Test
    void unknownCodesAndFailingStatementsAnswerErrors() throws Exception {
        for (int code : new int[] {0, 28, 100, 126, 127, 0xff})
            assertEquals(1047, send(code).errorCode, "code " + code);
        CommandResponse failed = send(3, "SELECT * FROM Nowhere");
        assertEquals(CommandResponse.ERROR, failed.kind);
        assertTrue(failed.message.contains("NOWHERE"), failed.message);
        assertEquals(CommandResponse.ERROR, send(2, "nosuchdb").kind);
        assertNull(state.getDatabase());
    }
}
