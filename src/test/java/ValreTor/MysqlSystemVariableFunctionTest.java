package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import standin.MysqlServerSession;

/** MYSQL_SYSTEM_VARIABLE(name, scope, session) from the registry of a connection that serves a MySQL-protocol session. */
class MysqlSystemVariableFunctionTest {
    @Test
    void readsTheGlobalOrTheSessionVariable() throws Exception {
        VariableScope global = new VariableScope();
        global.set("version", "8.0.36");
        global.set("autocommit", "1");
        MysqlServerSession session = new MysqlServerSession(null, global);
        session.getVariables().sessionVariables.set("AutoCommit", "0");
        ConnectionContext connection = new ConnectionContext() {
            public String getProperty(String name) {
                return null;
            }

            public Object getService(Class<?> type) {
                return type == ServerSession.class ? session : null;
            }
        };
        FunctionDefinition function = new FunctionRegistry(connection).getFunction("MYSQL_SYSTEM_VARIABLE", 0);
        assertEquals("8.0.36", function.evaluate(new Object[] {"VERSION", "global", "1"}));
        assertEquals("1", function.evaluate(new Object[] {"autocommit", "GLOBAL", "1"}));
        assertEquals("0", function.evaluate(new Object[] {"autocommit", "SESSION", "1"}));
        assertNull(function.evaluate(new Object[] {"version", null, "1"}));
    }
}
