package ValreTor;

/**
 * An error carrying only a message (parse failures, HTTP transfer errors), or wrapping another
 * exception with that exception's message.
 */
public class BulkException extends JsonException {
  public BulkException(String message) {
    super("", message);
  }

  public BulkException(Exception cause) {
    super("", StringUtil.getMessage(cause), cause);
  }
}
