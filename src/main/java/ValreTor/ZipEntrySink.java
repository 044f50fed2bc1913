package ValreTor;

/**
 * A writer that takes zip entries one after the other.
 */
public interface ZipEntrySink {
}
