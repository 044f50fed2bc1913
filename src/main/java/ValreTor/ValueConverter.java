package ValreTor;

import java.sql.Types;
import java.util.TimeZone;

/**
 * Converts a value the service gives as text to the Java value of its JDBC type: TIME, DATE and
 * TIMESTAMP values are read (as 10:20:30.250Z, 2024-03-15, 2024-03-15T10:20:30Z, ...), other
 * values stay text. It is its own parser and formatter.
 */
public class ValueConverter {
  protected final ValueConverter parser = this;
  protected final ValueConverter formatter = this;
  protected final ProviderSettings settings = new ProviderSettings();

  public Object convertValue(String value, int jdbcType, int precision) throws ChannelException {
    if (value == null) {
      return null;
    }
    if (StringUtil.isNullOrEmpty(value)
        && (jdbcType == Types.TIME || jdbcType == Types.DATE || jdbcType == Types.TIMESTAMP)) {
      return null;
    }
    switch (jdbcType) {
      case Types.TIME:
        return new java.sql.Time(parse(value, settings.getTimeZone(), precision).getTime());
      case Types.DATE:
        return new java.sql.Date(parse(value, settings.getTimeZone(), precision).getTime());
      case Types.TIMESTAMP:
        return new java.sql.Timestamp(parse(value, settings.getTimeZone(), precision).getTime());
      default:
        return value;
    }
  }

  /** The text as a date-time; text without a zone is read in the zone (the JVM's). Empty text gives null. */
  public DateFormatter parse(String text, TimeZone zone, int precision) throws ChannelException {
    if (StringUtil.isNullOrEmpty(text)) {
      return null;
    }
    try {
      return DateFormatter.parse(text);
    } catch (JsonException e) {
      return DateFormatter.parseWithFormat(text, "HH:mm:ss.fffZ");
    }
  }

  /** The date-time in the .NET-style pattern (HH:mm:ss.fff); null gives null. */
  public String format(DateFormatter value, String pattern) {
    return value == null ? null : value.format(pattern);
  }
}
