package ValreTor;

/**
 * An error of the provider, with a code naming where it arose (for example "InvalidJoin") and
 * its message. Message arguments replace the {0}, {1}, ... markers of the message.
 */
public class ChannelException extends Exception {
  private final String code;

  public ChannelException(String code, String message) {
    super(message);
    this.code = code;
  }

  public ChannelException(String code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  public ChannelException(String code, String message, Object... args) {
    this(code, StringUtil.format(message, args));
  }

  public String getCode() {
    return code;
  }
}
