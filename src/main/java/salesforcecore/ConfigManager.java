package salesforcecore;

import java.util.Hashtable;

/**
 * Creates the connections' configurations. The driver stores no named configurations, so
 * lookup finds none and every connection string is read afresh.
 */
public class ConfigManager {
  private static final ConfigManager instance = new ConfigManager();

  public static ConfigManager getInstance() {
    return instance;
  }

  public Object lookup(String connectionString) {
    return null;
  }

  public Object createConfig(String kind, String connectionString, Hashtable properties) {
    return new ConnectionConfig(kind, connectionString, properties);
  }
}
