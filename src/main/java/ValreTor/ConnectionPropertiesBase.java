package ValreTor;

/**
 * A cursor over one connection property table. A table is a flat array of twelve strings per
 * property: name, display name, type, default, choices (comma-separated), description, required,
 * category, visible, alias, data format and notes. The five tables name their hooks differently:
 * the matcher (isDataHub, isSynch, isOdatahKey, isConnectorName, isJdbc) and the table
 * (getProperties, getPropertyDefinitions, getConnectionProperties); matches and table join them.
 */
public abstract class ConnectionPropertiesBase {
  private static final int FIELDS = 12;
  private int current = -1;

  /**
   * A new cursor over the table whose matcher accepts the word, else over no property. Each call
   * gives a fresh instance, so iterating one does not use up another.
   */
  public static ConnectionPropertiesBase create(String word) {
    ConnectionPropertiesBase[] tables = { new SalesforceProperties(), new SalesforceProperties2(),
        new SalesforceConnectionProperties(), new SalesforceConnectorProperties(), new SalesforceConnectionProperties2() };
    for (ConnectionPropertiesBase table : tables) {
      if (table.matches(word)) return table;
    }
    return new ConnectionPropertiesBase() {
      @Override protected String[] getProperties() { return new String[0]; }
    };
  }

  protected boolean isDataHub(String word) { return false; }
  protected boolean isSynch(String word) { return false; }
  protected boolean isOdatahKey(String word) { return false; }
  protected boolean isConnectorName(String word) { return false; }
  protected boolean isJdbc(String word) { return false; }

  protected String[] getProperties() { return null; }
  protected String[] getPropertyDefinitions() { return null; }
  protected String[] getConnectionProperties() { return null; }

  boolean matches(String word) {
    return isDataHub(word) || isSynch(word) || isOdatahKey(word) || isConnectorName(word) || isJdbc(word);
  }

  private String[] table() {
    String[] t = getProperties();
    if (t == null) t = getPropertyDefinitions();
    if (t == null) t = getConnectionProperties();
    return t;
  }

  /** Moves to the next property; null once there is none. */
  public Object next() {
    return moveNext(1);
  }

  /** Moves step properties on; this cursor while a property is current, else null. */
  public Object moveNext(int step) {
    current += step;
    return current * FIELDS < table().length ? this : null;
  }

  private String field(int i) {
    return table()[current * FIELDS + i];
  }

  public String getName() { return field(0); }
  public String getDisplayName() { return field(1); }
  public String getType() { return field(2); }
  public String getDefaultValue() { return field(3); }
  public String getChoices() { return field(4); }
  public String getDescription() { return field(5); }
  public String getRequired() { return field(6); }
  public String getCategory() { return field(7); }
  public String getVisibility() { return field(8); }
  public String getAlias() { return field(9); }
  public String getDataFormat() { return field(10); }
  public String getNotes() { return field(11); }
}
