package ValreTor;

/** The SQL layer's settings of a connection. */
public class ProviderSettings {
  /** Values are written as they are in SQL text, never formatted for display. */
  public boolean isFormatted() {
    return false;
  }

  /** The zone date-times without one are read in: the JVM's. */
  public java.util.TimeZone getTimeZone() {
    return java.util.TimeZone.getDefault();
  }

  /** A date-time as a query takes it: 2001-01-04T02:03:05+07:00. */
  public String format(DateFormatter value) {
    return value.toString();
  }
}
