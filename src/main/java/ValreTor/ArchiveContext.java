package ValreTor;

/**
 * The owner an archive writer works for. When it is also a WriterListener, the writer attaches
 * itself to it.
 */
public interface ArchiveContext {
}
