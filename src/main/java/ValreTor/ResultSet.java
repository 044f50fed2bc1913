package ValreTor;

/**
 * The script engine's run context (not java.sql.ResultSet): ScriptContext under the name
 * IncludeDirective, ResultChannel and ResultHandler3 use. It collects the rows a script pushes.
 */
public class ResultSet extends ScriptContext {
    public ResultSet(ScriptOps ops, RowHandler rows) {
        super(ops, rows);
        // The host's file service, which FileOutputBuffer writes through.
        setService("file.service", new FileService());
    }
}
