package ValreTor;

/**
 * Receiver of result values; ColumnDataSink names its setters.
 */
public interface ResultSink {
}
