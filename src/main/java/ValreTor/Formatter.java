package ValreTor;

/**
 * A script formatter, called as [item.attr | name(param, ...)]: it gets the value before the pipe
 * and the parameters, and gives the new value.
 */
public interface Formatter {
    String evaluate(String input, String[] parameters) throws ChannelException;

    /** The formatter's rsb:info text. */
    String getDescription();

    String getHelp();
}
