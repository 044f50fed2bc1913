package ValreTor;

/**
 * Thrown by the break keyword; the enclosing enum or call loop catches it and stops.
 */
public class BreakException extends ScriptException {
    public BreakException(ScriptElement element) {
        super("break", "break outside of a loop.", element);
    }
}
