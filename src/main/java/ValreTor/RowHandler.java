package ValreTor;

/**
 * Takes rows one at a time: the rows a script pushes and the rows an op hands a script. The rows
 * the engine hands are ResultRecord items.
 */
public interface RowHandler {
    void handleRow(ResultSet results, ResultRow row) throws ChannelException;
}
