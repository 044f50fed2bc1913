package salesforcecore;

/**
 * Resolves the connection string given after the URL prefix. No named connection strings are
 * kept, so a connection string stands for itself.
 */
public class ConnectionStringResolver {
  public static String resolve(String connectionString) {
    return connectionString == null ? "" : connectionString;
  }
}
