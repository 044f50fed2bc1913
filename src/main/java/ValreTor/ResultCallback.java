package ValreTor;

/** Another name of OperationCallback. */
public interface ResultCallback extends OperationCallback {
}
