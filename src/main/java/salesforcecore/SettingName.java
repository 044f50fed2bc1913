package salesforcecore;

/**
 * The names of process-wide driver settings.
 */
public enum SettingName {
  PreferredCacheOptions
}
