package ValreTor;

/** The functions SOQL has, by upper-case name. */
public class SoqlFunctions {
  public static final String[] DATE_FUNCTIONS = {"CALENDAR_MONTH", "CALENDAR_QUARTER", "CALENDAR_YEAR", "DAY_IN_MONTH",
      "DAY_IN_WEEK", "DAY_IN_YEAR", "DAY_ONLY", "FISCAL_MONTH", "FISCAL_QUARTER", "FISCAL_YEAR", "HOUR_IN_DAY",
      "WEEK_IN_MONTH", "WEEK_IN_YEAR"};

  public static final String[] NAMES = {"AVG", "COUNT", "COUNT_DISTINCT", "MIN", "MAX", "SUM", "CONVERTCURRENCY", "TOLABEL",
      "FORMAT", "GROUPING", "CALENDAR_MONTH", "CALENDAR_QUARTER", "CALENDAR_YEAR", "DAY_IN_MONTH", "DAY_IN_WEEK",
      "DAY_IN_YEAR", "DAY_ONLY", "FISCAL_MONTH", "FISCAL_QUARTER", "FISCAL_YEAR", "HOUR_IN_DAY", "WEEK_IN_MONTH",
      "WEEK_IN_YEAR"};

  /** The functions the builder sends to the service rather than evaluating them itself. */
  public static final String[] SUPPORTED_FUNCTIONS = NAMES;
}
