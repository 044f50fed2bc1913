package ValreTor;

/**
 * The ops a script reaches through rsb:call and rsb:push op=: the provider maps an op name to the
 * Java code that runs it.
 */
public interface ScriptOps {
    /**
     * Runs op on the input item, handing each result row to rows in order. An op that is not
     * known throws.
     */
    void execute(String op, ResultRecord input, ResultSet context, Rows rows) throws ChannelException;

    /** Takes the rows an op or a script gives. */
    interface Rows {
        void add(ResultRecord row) throws ChannelException;
    }
}
