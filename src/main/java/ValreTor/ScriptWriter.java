package ValreTor;

/**
 * Writes a script back out as text: a tag as its name, or, through CodeWriter and
 * JavaCodeWriter (the same writer under the names the keywords test for), as lines of Java code.
 */
public class ScriptWriter {
    protected final StringBuilder out = new StringBuilder();

    public ScriptWriter writeTag(String tagName) {
        out.append('<').append(tagName).append("/>");
        return this;
    }

    public ScriptWriter writeText(String text) {
        out.append(text);
        return this;
    }

    public ScriptWriter writeElement(ScriptElement element) {
        return writeLocation(element);
    }

    public ScriptWriter writeLocation(ScriptElement element) {
        out.append("// line ").append(element.line);
        return this;
    }

    public ScriptWriter write(String code) {
        return append(code);
    }

    public ScriptWriter append(String code) {
        out.append(code);
        return this;
    }

    /** The attribute expression as a Java call that evaluates it against the running script. */
    public ScriptWriter appendExpression(String keyword, String tag, AttributeExpression expression, String workingDirectory) {
        out.append(keyword).append(".eval(\"").append(tag).append("\", ");
        out.append(expression == null ? "null" : "\"" + expression.getText().replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        out.append(", ").append(workingDirectory).append(')');
        return this;
    }

    public ScriptWriter appendOutput() {
        out.append("getOutputStream()");
        return this;
    }

    public ScriptWriter newLine() {
        out.append('\n');
        return this;
    }

    public ScriptWriter endLine() {
        return newLine();
    }

    public ScriptWriter endStatement() {
        out.append(";\n");
        return this;
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
