package ValreTor;

/**
 * Names of the provider's logs.
 */
public class LogConstants {
  public static final String SCRIPT_LOG = "scriptlog";
}
