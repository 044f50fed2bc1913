package ValreTor;

/**
 * An error reported by the service, with its code, message and details.
 */
public class ServiceException extends ChannelException {
  private final String details;

  public ServiceException(String code, String message, String details) {
    super(code, message);
    this.details = details;
  }

  public String getDetails() {
    return details;
  }
}
