package ValreTor;

/**
 * ScriptException under the name IncludeDirective uses.
 */
public class TemplateException extends ScriptException {
    public TemplateException(String tag, String message, ScriptElement element) {
        super(tag, message, element);
    }
}
