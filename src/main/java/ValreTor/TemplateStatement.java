package ValreTor;

/**
 * A ScriptStatement under its other names: the run context as ResultSet, the tag name as path,
 * the writer as CodeWriter.
 */
public interface TemplateStatement extends ScriptStatement {
    void execute(ResultSet context) throws JsonException;

    String getPath();

    void generate(CodeWriter writer) throws JsonException;

    @Override
    default void execute(ScriptContext context) throws JsonException {
        execute((ResultSet) context);
    }

    @Override
    default String getTagName() {
        return getPath();
    }

    @Override
    default void writeTo(ScriptWriter writer) throws JsonException {
        if (writer instanceof CodeWriter) {
            generate((CodeWriter) writer);
        } else {
            writer.writeTag(getPath());
        }
    }
}
