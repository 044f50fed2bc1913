package ValreTor;

/**
 * Base of the script formatters: the description is the help text, whichever of the two a
 * formatter writes.
 */
public abstract class FormatterBase implements Formatter {
    @Override
    public String getDescription() {
        return getHelp();
    }

    @Override
    public String getHelp() {
        return getDescription();
    }
}
