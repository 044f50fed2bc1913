package ValreTor;

/**
 * The data-item and function layer's name for a JsonException.
 */
public class ProviderException extends JsonException {
  public ProviderException(String code, String message) {
    super(code, message);
  }
}
