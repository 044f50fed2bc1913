package ValreTor;

/**
 * Builds the provider's exceptions; message arguments replace the {0}, {1}, ... markers.
 */
public class ErrorFactory {
  public static JsonException create(String code, String message, Object... args) {
    return new JsonException(code, format(message, args));
  }

  public static String format(String message, Object[] args) {
    return StringUtil.format(message, args);
  }

  /** Messages are in English only (Localization.setLanguage("en")), so the text is kept. */
  public static String localize(String message) {
    return message;
  }
}
