package salesforcecore;

import java.util.Hashtable;

/**
 * One connection's configuration: its kind ("JDBC Driver" or "Driver Config"), its connection
 * string and its properties under normalised names (no spaces, lower case, no '_' unless the
 * name starts with "_persist_"); values are String or InputStream.
 */
public class ConnectionConfig {
  private final String kind;
  private final String connectionString;
  private final Hashtable properties;

  public ConnectionConfig(String kind, String connectionString, Hashtable properties) {
    this.kind = kind;
    this.connectionString = connectionString;
    this.properties = properties;
  }

  /** The properties under their normalised names. */
  public Hashtable getProperties() {
    return properties;
  }

  /** The value of a property, the name written in any case and spacing, or null. */
  public Object getProperty(String name) {
    String key = name.replace(" ", "").toLowerCase();
    if (!key.startsWith("_persist_")) key = key.replace("_", "");
    return properties.get(key);
  }
}
