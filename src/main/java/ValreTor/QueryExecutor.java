package ValreTor;

/** A cursor a provider opens for a command. */
public interface QueryExecutor {
}
