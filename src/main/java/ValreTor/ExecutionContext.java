package ValreTor;

/** The context a statement's result is read in. */
public class ExecutionContext {
}
