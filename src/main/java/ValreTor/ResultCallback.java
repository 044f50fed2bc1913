package ValreTor;

/** The name some first-commit files give an OperationCallback. */
public interface ResultCallback extends OperationCallback {
}
