package ValreTor;

/** The SQL layer's settings of a connection. */
public class ProviderSettings {
  /** Values are written as they are in SQL text, never formatted for display. */
  public boolean isFormatted() {
    return false;
  }
}
