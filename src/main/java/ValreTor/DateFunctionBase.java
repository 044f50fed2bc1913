package ValreTor;

/**
 * Base of the date formatters: the descriptor is the formatter's description.
 */
public abstract class DateFunctionBase implements Formatter {
    public abstract String getDescriptor();

    @Override
    public abstract String evaluate(String input, String[] parameters) throws ProviderException;

    @Override
    public String getDescription() {
        return getDescriptor();
    }

    @Override
    public String getHelp() {
        return getDescriptor();
    }
}
