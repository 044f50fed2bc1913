package ValreTor;

/**
 * Told of the archive writer that works for it.
 */
public interface WriterListener {
    void attach(ZipEntrySink writer);
}
