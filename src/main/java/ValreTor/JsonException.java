package ValreTor;

/**
 * The script and data-format layer's name for a ChannelException.
 */
public class JsonException extends ChannelException {
  public JsonException(String code, String message) {
    super(code, message);
  }

  /** The exception itself when it is a JsonException, else one with its code and message. */
  static JsonException of(ChannelException e) {
    return e instanceof JsonException ? (JsonException)e : new JsonException(e.getCode(), e.getMessage());
  }

  public JsonException(String code, String message, Throwable cause) {
    super(code, message, cause);
  }
}
