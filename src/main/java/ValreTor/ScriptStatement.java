package ValreTor;

/**
 * A script keyword ready to run: the engine calls execute with its run context.
 */
public interface ScriptStatement {
    void execute(ScriptContext context) throws JsonException;

    String getTagName();

    void writeTo(ScriptWriter writer) throws JsonException;
}
