package ValreTor;

/**
 * An error raised by a script tag; the message tells the tag and its line.
 */
public class ScriptException extends JsonException {
    public ScriptException(String tag, String message, ScriptElement element) {
        super(tag, element == null || element.line == 0 ? message : message + " (line " + element.line + ")");
    }
}
