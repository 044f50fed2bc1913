package ValreTor;

/**
 * The ops a script reaches through rsb:call and rsb:push op=: the provider maps an op name to the
 * Java code that runs it.
 */
public interface ScriptOps {
    /**
     * Runs op on the input item, handing each result row, a ResultRecord, to rows in order. An op
     * that is not known throws.
     */
    void execute(String op, ResultRecord input, ResultSet context, RowHandler rows) throws ChannelException;
}
