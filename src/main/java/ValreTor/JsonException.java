package ValreTor;

/**
 * The script and data-format layer's name for a ChannelException.
 */
public class JsonException extends ChannelException {
  public JsonException(String code, String message) {
    super(code, message);
  }

  public JsonException(String code, String message, Throwable cause) {
    super(code, message, cause);
  }
}
