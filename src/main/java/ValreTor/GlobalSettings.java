package ValreTor;

/** The SQL layer's settings shared by every connection: Java system properties named as the SettingKey. */
public class GlobalSettings {
  public static final GlobalSettings defaults = new GlobalSettings();

  /** The comma-separated list, or dflt when it is not set. */
  public String[] getSetting(SettingKey key, String[] dflt) {
    String value = System.getProperty(key.name());
    return StringUtil.isBlank(value) ? dflt : StringUtil.split(value, true, ",");
  }

  public boolean getSetting(SettingKey key, boolean dflt) {
    return StringUtil.toBoolean(System.getProperty(key.name()), dflt);
  }
}
