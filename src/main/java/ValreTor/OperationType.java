package ValreTor;

/** The kind of operation a statement asks for. */
public enum OperationType {
  UNKNOWN, SELECT, INSERT, UPDATE, DELETE, UPSERT, CALL_OPERATION
}
