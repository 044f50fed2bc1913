package ValreTor;

/**
 * A record transformer: init() prepares it in an operation's context, then write() takes the
 * records one by one.
 */
public abstract class TransformerBase {
    public abstract void init(OperationContext context) throws ProviderException;

    public abstract void write(Properties2 record) throws ProviderException;
}
