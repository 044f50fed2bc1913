package ValreTor;

import java.math.BigDecimal;

/** Converts the values an expression gives (numbers, text, dates) to the type a function asks for. */
public class TypeConverter {
  public static BigDecimal toBigDecimal(Object value, BigDecimal defaultValue) {
    if (value == null) {
      return defaultValue;
    }
    return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
  }

  public static long toLong(Object value, long defaultValue) {
    return value == null ? defaultValue : toBigDecimal(value, null).longValue();
  }

  public static int toInt(Object value, int defaultValue) {
    return value == null ? defaultValue : toBigDecimal(value, null).intValue();
  }

  public static byte toByte(Object value, byte defaultValue) {
    return value == null ? defaultValue : toBigDecimal(value, null).byteValue();
  }

  public static float toFloat(Object value, float defaultValue) {
    return value == null ? defaultValue : Float.parseFloat(value.toString().trim());
  }

  public static double toDouble(Object value, double defaultValue) {
    return value == null ? defaultValue : Double.parseDouble(value.toString().trim());
  }

  public static String toText(Object value, String defaultValue) {
    return value == null ? defaultValue : value.toString();
  }

  /** A DateFormatter as it is, a java.util.Date (java.sql dates too) as a DateFormatter, else the text parsed. */
  public static DateFormatter toDateTime(Object value, DateFormatter defaultValue) throws JsonException {
    if (value == null) {
      return defaultValue;
    }
    if (value instanceof DateFormatter) {
      return (DateFormatter) value;
    }
    if (value instanceof java.util.Date) {
      return new DateFormatter((java.util.Date) value);
    }
    return DateFormatter.parse(value.toString());
  }

  public String asString(Object value, String defaultValue) {
    return toText(value, defaultValue);
  }

  public DateFormatter asDate(Object value, DateFormatter defaultValue) throws JsonException {
    return toDateTime(value, defaultValue);
  }
}
