package ValreTor;

/**
 * A provider: the scripts of its ScriptCatalog and the ops they reach (the subclass maps op
 * names to Java code). A statement on table T runs T.RSD when the catalog has it, else SYS_DATA.RSD
 * with the input Table = T; EXEC P runs P.RSB. The connection is the run's "connection" service.
 */
public abstract class ProviderBase implements ScriptOps {
    /** The provider the scripts are read for. */
    protected static final String baseConfig = "Salesforce";
    private final String provider;

    protected ProviderBase(String provider) {
        this.provider = provider;
    }

    /** Whether the table has a script of its own (else SYS_DATA.RSD serves it). */
    public boolean hasScript(String table) throws ChannelException {
        return ScriptCatalog.forProvider(provider).hasScript(table + ".RSD");
    }

    /** The script of a table (procedure false) or stored procedure; null for an unknown procedure. */
    public ScriptTemplate getScript(String name, boolean procedure) throws ChannelException {
        ScriptCatalog catalog = ScriptCatalog.forProvider(provider);
        if (procedure || catalog.hasScript(name + ".RSD")) {
            return ScriptTemplate.load(catalog, name + (procedure ? ".RSB" : ".RSD"));
        }
        return ScriptTemplate.load(catalog, "SYS_DATA.RSD");
    }

    /**
     * Runs the table's (or procedure's) script for the method with the inputs, handing the rows
     * it pushes to rows.
     */
    public void runScript(ConnectionInfo connection, String name, boolean procedure, String method, ResultRecord input, RowHandler rows) throws ChannelException {
        runScript(connection, null, name, procedure, method, input, rows);
    }

    /**
     * As above, for a statement: its context (the parsed query as "query", its page provider and
     * state store) is the run's "session" service, which the ops of a statement run in.
     */
    public void runScript(ConnectionInfo connection, OperationContext session, String name, boolean procedure, String method, ResultRecord input, RowHandler rows) throws ChannelException {
        ScriptTemplate script = getScript(name, procedure);
        if (script == null) {
            throw new JsonException(name, "The stored procedure " + name + " does not exist.");
        }
        if (!procedure && !ScriptCatalog.forProvider(provider).hasScript(name + ".RSD")) {
            input.set("Table", name);
        }
        ResultSet context = new ResultSet(this, rows);
        context.setService("connection", connection);
        context.setService("session", session);
        context.setItem("_input", input);
        context.run(script, method);
    }
}
