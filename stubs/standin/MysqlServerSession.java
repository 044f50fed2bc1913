// Stand-in for the MySQL-protocol server that hosts the front end (ValreTor.HandlerDispatcher): that
// server, which reads client packets from a socket and writes the answers, is a host program not
// rebuilt here. This plain stand-in is what it would hand the front end for one client: the JDBC
// connection the client's statements run on, and the server's global @@ variables with the
// session's own.
package standin;

import ValreTor.ServerSession;
import ValreTor.SystemVariables;
import ValreTor.VariableScope;
import java.sql.Connection;

public class MysqlServerSession implements ServerSession {
    private final Connection connection;
    private final SystemVariables variables;

    public MysqlServerSession(Connection connection, VariableScope globalVariables) {
        this.connection = connection;
        this.variables = new SystemVariables(globalVariables);
    }

    public Connection getConnection() {
        return connection;
    }

    public SystemVariables getVariables() {
        return variables;
    }
}
