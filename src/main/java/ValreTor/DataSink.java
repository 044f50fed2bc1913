package ValreTor;

/**
 * Receiver of data values; StringValueSink names its setters.
 */
public interface DataSink {
}
