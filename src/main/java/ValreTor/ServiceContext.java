package ValreTor;

/** Another name of OperationContext: one and the same context. */
public interface ServiceContext extends OperationContext {
}
