package salesforcecore;

import java.util.Hashtable;

/**
 * The process-wide driver settings; a setting never set reads as "".
 */
public class SettingsStore {
  public static final SettingsStore current = new SettingsStore();
  private final Hashtable<SettingName, Object> values = new Hashtable<SettingName, Object>();

  public Object get(SettingName name) {
    Object value = values.get(name);
    return value == null ? "" : value;
  }
}
