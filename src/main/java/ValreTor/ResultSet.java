package ValreTor;

/**
 * The script engine's run context (not java.sql.ResultSet): ScriptContext under the name
 * IncludeDirective, ResultChannel and ResultHandler3 use. It collects the rows a script pushes.
 */
public class ResultSet extends ScriptContext {
    public ResultSet(ScriptOps ops, RowHandler rows) {
        super(ops, rows);
    }

    /** The host service of that name: "file.service" is the local FileService; others are null. */
    public Object getService(String name) {
        return "file.service".equals(name) ? new FileService() : null;
    }
}
