package ValreTor;

/** The name some first-commit files give the OperationContext: one and the same context. */
public interface ServiceContext extends OperationContext {
}
