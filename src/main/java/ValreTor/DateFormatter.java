package ValreTor;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * <p><code>DateFormatter</code> represents a point of time and converts it to and from
 * many date string formats, .NET style patterns, Unix time and .NET or file time ticks.</p>
 */ 

public class DateFormatter {
    /**
     * Null while the value is held only in date; ensureCalendar builds it on first use. Every add,
     * get and format call goes through ensureCalendar, so an instance built from a Date switches
     * to this representation the first time any of them runs.
     */
    private GregorianCalendar calendar = null;      // Internal Date representation 
    /**
     * Instances built from a Date keep calendar null and this field set until ensureCalendar
     * converts them and clears it; every other constructor sets calendar and leaves this null.
     * toJavaDate and format read it directly while it is set, which avoids building a calendar for
     * a value that is only printed.
     */
    private Date date;                              // For speed optimization in case a Date is known at object construction.
    /**
     * True when the stored instant has been moved back by the default zone's offset so that
     * printing it in that zone shows UTC wall-clock time, as toUtc and the two-argument Date
     * constructor produce. toTicks and toUnixMillis add the offset back, toUtc returns such an
     * instance unchanged, and toLocal undoes the shift.
     */
    private boolean utc = false;
    /**
     * Ticks below one millisecond. toTicks and the "file" output add it after the millisecond
     * count; setFraction(long) keeps the last four digits of a tick count, so it lies between 0
     * and 9999 for non-negative counts.
     */
    private int fractionalTicks = 0;
    /**
     * Text form of the same fraction, used when format prints six or seven fraction digits and
     * copied into the results of toUtc, toLocal, withOffset and toTimeZone. setFraction(String)
     * keeps the text as given, so "0050" stays four characters, while setFraction(long) writes the
     * number without padding, so a fraction of 50 becomes "50".
     */
    private String fractionText = "";
    
    /**
     * Interval codes accepted by differenceIn; any other value makes it throw. Days through
     * milliseconds divide the raw millisecond gap, while weeks also look at weekdays and months,
     * quarters and years use calendar fields only.
     */
    public static final int INTERVAL_DAYS = 0;
    public static final int INTERVAL_HOURS = 1;
    public static final int INTERVAL_MINUTES = 2;
    public static final int INTERVAL_SECONDS = 3;
    public static final int INTERVAL_MILLISECONDS = 4;
    public static final int INTERVAL_WEEKS = 5;
    public static final int INTERVAL_MONTHS = 6;
    public static final int INTERVAL_QUARTERS = 7;
    public static final int INTERVAL_YEARS = 8;
    
    /**
     * Used by toString and whenever format gets a null or empty pattern. It goes through
     * netToJavaPattern like any .NET pattern, so "zzz" becomes "ZZZ", and format then inserts a
     * colon into the printed offset, as in "+07:00".
     */
    private static String DEFAULT_PATTERN = "yyyy-MM-dd'T'HH:mm:sszzz";  

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * Free integer carried with the instance; only setTag and getTag read or write it.
     */
    private int tag = 0;
    /**
     * Indices into formatCache, laid out as the initFormats comment describes; format reads slots
     * 0, 1, 12, 13, 16, 19, 20 and 21 for its single-letter codes, so renumbering a slot changes
     * what those codes print.
     */
    private static final int SLOT_0 = 0;
    private static final int SLOT_1 = 1;
    private static final int SLOT_2 = 2;
    private static final int SLOT_3 = 3;
    private static final int SLOT_4 = 4;
    private static final int SLOT_5 = 5;
    private static final int SLOT_6 = 6;
    private static final int SLOT_7 = 7;
    private static final int SLOT_8 = 8;
    private static final int SLOT_9 = 9;
    private static final int SLOT_10 = 10;
    private static final int SLOT_11 = 11;
    private static final int SLOT_12 = 12;
    private static final int SLOT_13 = 13;
    private static final int SLOT_14 = 14;
    private static final int SLOT_15 = 15;
    private static final int SLOT_16 = 16;
    private static final int SLOT_17 = 17;
    private static final int SLOT_18 = 18;
    private static final int SLOT_19 = 19;
    private static final int SLOT_20 = 20;
    private static final int SLOT_21 = 21;
    private static final int SLOT_22 = 22;
    private static final int SLOT_23 = 23;
    /**
     * Appended to numbers to turn them into text, as in toUnixSeconds() + EMPTY_STRING.
     */
    private static final String EMPTY_STRING = "";
    /**
     * Shared by all instances and threads once initFormats has filled it. format hands these
     * formatters out directly and may change their time zone while it prints.
     */
    private static DateFormat[] formatCache = null;
    /**
     * Zone given to formatters when customLocale is true, so text without an offset is read as
     * GMT; format and the parse paths also compare zones against it with equals to detect a
     * formatter left in GMT.
     */
    private static TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");
    /**
     * Keyed by the .NET pattern exactly as passed in and guarded by synchronizing on the map
     * itself. clearCache does not empty it, so a converted pattern lives for the life of the
     * class.
     */
    private static HashMap patternCache = new HashMap();                 // Caches the .NET to Java date patterns
    /**
     * Per-instance formatter reused by getPatternFormat. It is created with the locale of the
     * first call; later calls only swap its pattern and reset its zone, so month and day names
     * keep that first locale.
     */
    private SimpleDateFormat patternFormat = null;
    /**
     * The SHORT date formatter of the locale given on the first getDefaultFormat call, kept for
     * the instance's life.
     */
    private SimpleDateFormat defaultFormat = null;
    /**
     * Monitor held while initWindowsMappings and initFormats fill their static tables, so only one
     * thread fills each table.
     */
    private static String LOCK = "";
    /**
     * Volatile, so a thread that sees true without taking the lock also sees the finished tables;
     * initWindowsMappings sets it only after its last put.
     */
    private static volatile boolean windowsMappingsLoaded = false;
    /**
     * Volatile flag for formatCache with the same role: initFormats sets it after all 24 slots are
     * filled, and callers test it before taking the lock.
     */
    private static volatile boolean formatsReady = false;
    /**
     * Olson id to Windows zone name; many ids share one Windows name, so the table is many-to-one.
     */
    private static Hashtable<String, String> olsonToWindows = new Hashtable<String, String>();
    /**
     * Windows zone name to one chosen Olson id per name; getTimeZoneById uses it when Java does
     * not know a name.
     */
    private static Hashtable<String, String> windowsToOlson = new Hashtable<String, String>();
    /**
     * Alternate Windows names mapped onto keys of windowsToOlson, so windowsToOlson resolves any
     * alias in one extra lookup.
     */
    private static Hashtable<String, String> windowsAliases = new Hashtable<String, String>();
    /**
     * parseAny tries these in order as Java patterns under Locale.US, after cached patterns and
     * the locale's short date. The first pattern that consumes the whole normalized string wins
     * and is cached by the string's length, so when two patterns both match the same text the
     * earlier one decides the result. normalizeInput rewrites offsets to "+HHMM" first, which is
     * the form the Z patterns read.
     */
    protected static final String[] parsePatterns = { 

    	// RFC 3339
    	"yyyy-MM-dd'T'HH:mm:sszzz",
    	"yyyy-MM-dd'T'HH:mm:ss ZZZZ",
    	"yyyy-MM-dd'T'HH:mm:ss ZZZ",
    	"yyyy-MM-dd'T'HH:mm:ss ZZ",
    	"yyyy-MM-dd'T'HH:mm:ss Z",
    	"yyyy-MM-dd'T'HH:mm:ssZZZZ",
    	"yyyy-MM-dd'T'HH:mm:ssZZZ",
    	"yyyy-MM-dd'T'HH:mm:ssZZ",
    	"yyyy-MM-dd'T'HH:mm:ssZ",
    	"yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ", 
    	"yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", 
    	"yyyy-MM-dd'T'HH:mm:ss.SSSZZ", 
    	"yyyy-MM-dd'T'HH:mm:ss.SSSZ", 
    	"yyyy-MM-dd'T'HH:mm:ss.SSS", 
    	"yyyy-MM-dd'T'HH:mm:ss", 
    	"yyyy-MM-dd'T'HHmmss.SSSZZZZ",
    	"yyyy-MM-dd'T'HHmmss.SSSZZZ",
    	"yyyy-MM-dd'T'HHmmss.SSSZZ",
    	"yyyy-MM-dd'T'HHmmss.SSSZ",
    	"yyyy-MM-dd'T'HHmmss.SSS",
    	"yyyy-MM-dd'T'HH:mmZZZZ",
    	"yyyy-MM-dd'T'HH:mmZZZ",
    	"yyyy-MM-dd'T'HH:mmZZ",
    	"yyyy-MM-dd'T'HH:mmZ",
    	"yyyy-MM-dd'T'HH:mm",

    	// Javascript
    	"yyyy-MM-dd hh:mm:ss.SSS a",
    	"yyyy-MM-dd hh:mm:ss a",
    	"MM/dd/yy hh:mm:ss.SSS a",
    	"MM/dd/yy HH:mm:ss.SSS a",
    	"MM/dd/yy HH:mm:ss a",
    	"MM/dd/yy hh:mm:ss a",
    	"MM/dd/yy HH:mm:ss.SSS",
    	"MM/dd/yy HH:mm:ss",
    	"MM/dd/yy HH:mm",
    	"MM/dd/yy",
    	"MM/dd/yyyy hh:mm:ss.SSS a",
    	"MM/dd/yyyy hh:mm:ss a",
    	"MM/dd/yyyy HH:mm:ss.SSS a",
    	"MM/dd/yyyy HH:mm:ss a",
    	"MM/dd/yyyy HH:mm:ss.SSS",
    	"MM/dd/yyyy HH:mm:ss",
    	"MM/dd/yyyy HH:mm",
    	"MM/dd/yyyy",

    	// SQL
    	"MMM dd, yyyy",
    	"MMM dd yyyy",
    	"MMM dd yyyy h:mm a ZZZ",
    	"MMM dd HH:mm",
    	"yyyy-MM-dd HH:mm:ss ZZZZ",
    	"yyyy-MM-dd HH:mm:ss ZZZ",
    	"yyyy-MM-dd HH:mm:ss ZZ",
    	"yyyy-MM-dd HH:mm:ss Z",
    	"yyyy-MM-dd HH:mm:ssZZZZ",
    	"yyyy-MM-dd HH:mm:ssZZZ",
    	"yyyy-MM-dd HH:mm:ssZZ",
    	"yyyy-MM-dd HH:mm:ssZ",        
    	"yyyy-MM-dd HH:mm:ss.SSSZZZZ", 
    	"yyyy-MM-dd HH:mm:ss.SSSZZZ", 
    	"yyyy-MM-dd HH:mm:ss.SSSZZ", 
    	"yyyy-MM-dd HH:mm:ss.SSSZ", 
    	"yyyy-MM-dd HH:mm:ss.SSS", 
    	"yyyy-MM-dd HH:mm:ss",         
    	"yyyy-MM-dd HHmmss.SSSZZZZ",
    	"yyyy-MM-dd HHmmss.SSSZZZ",
    	"yyyy-MM-dd HHmmss.SSSZZ",
    	"yyyy-MM-dd HHmmss.SSSZ",
    	"yyyy-MM-dd HHmmss.SSS",
    	"yyyy-MM-dd HH:mmZZZZ",
    	"yyyy-MM-dd HH:mmZZZ",
    	"yyyy-MM-dd HH:mmZZ",
    	"yyyy-MM-dd HH:mmZ",
    	"yyyy-MM-dd HH:mm",
    	"yyyy-MM-dd",
    	"yyyy-MM-dd z",
    	"yyyy/MM/dd HH:mm:ss ZZZ",     
    	"yyyy/MM/dd HH:mm:ssZZZ",      
    	"yyyy/MM/dd HH:mm:ss",         
    	"yyyy/MM/dd'T'HH:mm:ss ZZZ",     
    	"yyyy/MM/dd'T'HH:mm:ssZZZ",      
    	"yyyy/MM/dd'T'HH:mm:ss",         
    	"yyyy/MM/dd", 
    	"yyyy/MM/dd z",    
    	"MM-dd-yy HH:mm:ss a",
    	"MM-dd-yy HH:mm:ss",
    	"MM-dd-yy hh:mmaa",
    	"MM-dd-yy HH:mm",
    	"MM-dd-yy",
    	"MM-dd-yyyy hh:mm:ss a",
    	"MM-dd-yyyy HH:mm:ss a",
    	"MM-dd-yyyy HH:mm:ss",
    	"MM-dd-yyyy HH:mm",
    	"MM-dd-yyyy",
    	"d-MMM-yy",
    	"HH:mm:ss", 

    	// HTTP
    	"EEE, dd MMM yyyy HH:mm:ss.SSSSSSS ZZZZ",
    	"EEE, dd MMM yyyy HH:mm:ss.SSSSSS ZZZZ",
    	"EEE, dd MMM yyyy HH:mm:ss.SSSSS ZZZZ",
    	"EEE, dd MMM yyyy HH:mm:ss.SSSS ZZZZ",
    	"EEE, dd MMM yyyy HH:mm:ss.SSS ZZZZ",
    	"EEE, dd MMM yyyy HH:mm:ss.SS ZZZZ",
    	"EEE, dd MMM yyyy HH:mm:ss.S ZZZZ",
    	"EEE, dd MMM yyyy HH:mm:ss.S ZZZ",
    	"EEE, dd MMM yyyy HH:mm:ss.S ZZ",
    	"EEE, dd MMM yyyy HH:mm:ss ZZZZ",
    	"EEE, dd MMM yyyy HH:mm:ss ZZZ",
    	"EEE, dd MMM yyyy HH:mm:ss ZZ",
    	"EEE, dd MMM yy HH:mm:ss.SSSSSSS ZZZZ",
    	"EEE, dd MMM yy HH:mm:ss.SSSSSS ZZZZ",
    	"EEE, dd MMM yy HH:mm:ss.SSSSS ZZZZ",
    	"EEE, dd MMM yy HH:mm:ss.SSSS ZZZZ",
    	"EEE, dd MMM yy HH:mm:ss.SSS ZZZZ",
    	"EEE, dd MMM yy HH:mm:ss.SSS ZZZ",
    	"EEE, dd MMM yy HH:mm:ss.SSS ZZ",
    	"EEE, dd MMM yy HH:mm:ss.SS ZZZZ",
    	"EEE, dd MMM yy HH:mm:ss.S ZZZZ",
    	"EEE, dd MMM yy HH:mm:ss ZZZZ",
    	"EEE, dd MMM yy HH:mm:ss ZZZ",
    	"EEE, dd MMM yy HH:mm:ss ZZ",
    	"EEE, d MMM yyyy HH:mm:ss.SSSSSSS ZZZZ",
    	"EEE, d MMM yyyy HH:mm:ss.SSSSSS ZZZZ",
    	"EEE, d MMM yyyy HH:mm:ss.SSSSS ZZZZ",
    	"EEE, d MMM yyyy HH:mm:ss.SSSS ZZZZ",
    	"EEE, d MMM yyyy HH:mm:ss.SSS ZZZZ",
    	"EEE, d MMM yyyy HH:mm:ss.SSS ZZZ",
    	"EEE, d MMM yyyy HH:mm:ss.SSS ZZ",
    	"EEE, d MMM yyyy HH:mm:ss.SS ZZZZ",
    	"EEE, d MMM yyyy HH:mm:ss.S ZZZZ",
    	"EEE, d MMM yyyy HH:mm:ss ZZZZ",
    	"EEE, d MMM yyyy HH:mm:ss ZZZ",
    	"EEE, d MMM yyyy HH:mm:ss ZZ",
    	"EEE, d MMM yy HH:mm:ss.SSSSSSS ZZZZ",
    	"EEE, d MMM yy HH:mm:ss.SSSSSS ZZZZ",
    	"EEE, d MMM yy HH:mm:ss.SSSSS ZZZZ",
    	"EEE, d MMM yy HH:mm:ss.SSSS ZZZZ",
    	"EEE, d MMM yy HH:mm:ss.SSS ZZZZ",
    	"EEE, d MMM yy HH:mm:ss.SSS ZZZ",
    	"EEE, d MMM yy HH:mm:ss.SSS ZZ",
    	"EEE, d MMM yy HH:mm:ss.SS ZZZZ",
    	"EEE, d MMM yy HH:mm:ss.S ZZZZ",
    	"EEE, d MMM yy HH:mm:ss ZZZZ",
    	"EEE, d MMM yy HH:mm:ss ZZZ",
    	"EEE, d MMM yy HH:mm:ss ZZ",
    	"EEE dd MMM yyyy HH:mm:ss ZZZZ",
    	"EEE dd MMM yyyy HH:mm:ss ZZZ",
    	"EEE dd MMM yyyy HH:mm:ss ZZ",
    	"EEE dd MMM yyyy HH:mm:ss Z",
    	"EEE dd MMM yyyy HH:mm:ss",
    	"EEE, dd MMM yy HH:mm ZZZZ",
    	"EEE, dd MMM yy HH:mm ZZZ",
    	"EEE, dd MMM yy HH:mm ZZ",
    	"EEE, dd MMM yy HH:mm Z", 
    	"EEE, dd MMM yy HH:mm:ss ZZZZ",
    	"EEE, dd MMM yy HH:mm:ss ZZZ",
    	"EEE, dd MMM yy HH:mm:ss ZZ",
    	"EEE, dd MMM yy HH:mm:ss Z",
    	"EEE, dd MMM yyyy HH:mm:ss ZZZZ",
    	"EEE, dd MMM yyyy HH:mm:ss ZZZ",
    	"EEE, dd MMM yyyy HH:mm:ss ZZ",
    	"EEE, dd MMM yyyy HH:mm:ss Z",
    	"EEE, dd MMM yy HH:mm:ss ZZZ",
    	"EEE, dd MMM yy HH:mm:ss ZZ",
    	"EEE, dd MMM yy HH:mm:ss Z",
    	"EEE, dd MMM yy HH:mm:ss",

    	"EEE, MMM dd yy HH:mm:ss ZZZ",  
    	"EEE, MMM dd yy HH:mm:ss ZZ",
    	"EEE, MMM dd yy HH:mm:ss Z", 
    	"EEE, MMM dd yy HH:mm:ss",
    	"dd MMM yy HH:mm:ss ZZZ",
    	"dd MMM yy HH:mm:ss ZZ",
    	"dd MMM yy HH:mm:ss Z",
    	"dd MMM yy HH:mm ZZZZ",
    	"dd MMM yy HH:mm ZZZ",
    	"dd MMM yy HH:mm ZZ",
    	"dd MMM yy HH:mm Z",
    	"dd MMM yyyy HH:mm:ss ZZZZ",
    	"dd MMM yyyy HH:mm:ss ZZZ",
    	"dd MMM yyyy HH:mm:ss ZZ",
    	"dd MMM yyyy HH:mm:ss Z",
    	"dd MMM yyyy HH:mm ZZZZ",
    	"dd MMM yyyy HH:mm ZZZ",
    	"dd MMM yyyy HH:mm ZZ",
    	"dd MMM yyyy HH:mm Z",

    	"EEE MMM d HH:mm:ss ZZZ yyyy",

       	"dd.MM.yyyy",
    };

    /**  
     * Patterns that parsed successfully, keyed by the length of the parsed string.
     */
    protected static Hashtable patternsByLength = new Hashtable();
    /**
     * One Calendar per thread for toEpochMillis, so the static normalize helpers never share a
     * mutable Calendar between threads. It comes from Calendar.getInstance, so its zone is the
     * default zone at the moment each thread first uses it.
     */
    private static final ThreadLocal<Calendar> threadCalendar = new ThreadLocal<Calendar>();

    /**
     * Returns the astronomical year, where 1 BC is 0 and 2 BC is -1, so setCalendarFields can turn
     * it back into era and year; AD years pass through unchanged.
     */
    private static int getEraAwareYear(Calendar cal) {
        int y = cal.get(GregorianCalendar.YEAR);
        if (cal.get(GregorianCalendar.ERA) == GregorianCalendar.BC) {
            y = 1 - y;
        }
        return y;
    }

    /**
     * Creates this thread's calendar on first use and returns the same object afterwards, so
     * callers must clear it before filling fields.
     */
    private static Calendar getThreadCalendar() {
        Calendar cal = threadCalendar.get();
        if (cal == null) {
            cal = Calendar.getInstance();
            threadCalendar.set(cal);
        }
        return cal;
    }

    /**
     * Inverse of getEraAwareYear: a year of 0 or below sets era BC with year 1 - year, so 0
     * becomes 1 BC and -1 becomes 2 BC. month is 1-based here and is turned into Calendar's
     * 0-based month.
     */
    private static void setCalendarFields(Calendar cal, int year, int month, int day, int hour, int minute, int second, int millisecond) {
        if (year <= 0) {
            cal.set(Calendar.ERA, GregorianCalendar.BC);
            cal.set(Calendar.YEAR, 1 - year);
        } else {
            cal.set(Calendar.ERA, GregorianCalendar.AD);
            cal.set(Calendar.YEAR, year);
        }

        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, millisecond);
    }

    /**
     * Builds the instant for the given wall-clock fields in the thread calendar's zone; month is
     * 1-based.
     */
    private static long toEpochMillis(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        Calendar localCal = getThreadCalendar();
        // clear drops every field and the time left by the previous call on this thread, so only
        // the fields set next decide the result.
        localCal.clear();
        setCalendarFields(localCal, year, month, day, hour, minute, second, millisecond);
        return localCal.getTime().getTime();
    }

    /**
     * Reads the year, month and day that date has in cal's zone and returns midnight of that date
     * in the thread calendar's zone. Example: cal in UTC, date 2001-01-04T23:30Z and a default
     * zone of -05:00 give midnight of 2001-01-04 at -05:00, although that instant was 18:30 local.
     */
    public static java.sql.Date normalizeDate(Date date, Calendar cal) {
        // Cloned so that setTimeInMillis does not move the caller's calendar.
        Calendar c = (Calendar) cal.clone();
        c.setTimeInMillis(date.getTime());

        long epochMillis = toEpochMillis(
            getEraAwareYear(c),
            c.get(GregorianCalendar.MONTH) + 1,
            c.get(GregorianCalendar.DAY_OF_MONTH),
            0,
            0,
            0,
            0);

        return new java.sql.Date(epochMillis);
    }  

    /**
     * Like normalizeDate but keeps hour, minute, second and millisecond, so the wall-clock reading
     * in cal's zone becomes the same reading in the thread calendar's zone.
     */
    public static Timestamp normalizeTimestamp(Timestamp ts, Calendar cal) {
        Calendar c = (Calendar)cal.clone();
        c.setTimeInMillis(ts.getTime());

        long epochMillis = toEpochMillis(
            getEraAwareYear(c),
            c.get(GregorianCalendar.MONTH) + 1,
            c.get(GregorianCalendar.DAY_OF_MONTH),
            c.get(GregorianCalendar.HOUR_OF_DAY),
            c.get(GregorianCalendar.MINUTE),
            c.get(GregorianCalendar.SECOND),
            c.get(GregorianCalendar.MILLISECOND));

        Timestamp result = new Timestamp(epochMillis);
        // The new Timestamp holds only whole milliseconds from epochMillis; setNanos restores the
        // source's full fraction of a second, including digits below a millisecond.
        result.setNanos(ts.getNanos());
        return result;
    }

    /**
     * Parses a date string in any of the supported formats.
     */
    public static DateFormatter parse(String dateString)
    throws JsonException {
        // customLocale false, so text without an offset is read in the default zone, with
        // Locale.US names.
        return parse(dateString, false); 
    }

    /**
     * Parses a date string in any of the supported formats.
     */
    public static DateFormatter parse(String dateString, boolean customLocale, boolean defaultLocale)
    throws JsonException {
        // defaultLocale picks the JVM default locale instead of Locale.US for month and day names
        // in patterns.
        return parse(dateString, customLocale, defaultLocale ? Locale.getDefault() : Locale.US); 
    }

    public static DateFormatter parse(String dateString, boolean customLocale)
    throws JsonException {
        // Locale.US supplies the names, so "May" and "Fri" parse in English whatever the JVM
        // default is.
        return parse(dateString, customLocale, Locale.US); 
    }

    /**
     * Parses a date string in any of the supported formats.
     */
    public static DateFormatter parse(String dateString, boolean customLocale, Locale locale)
    throws JsonException {
        // Each call builds a fresh instance, so the per-instance patternFormat and defaultFormat
        // are not shared between static parse calls.
        return new DateFormatter().parseAny(dateString, customLocale, locale); 
    }

    public static DateFormatter parseWithFormat(String dateString, String formatString) 
    throws JsonException {
        // Defaults: customLocale false, .NET pattern letters, throwExceptions true, Locale.US and
        // utc false.
        return parseWithFormat(dateString, formatString, false);  
    }

    public static DateFormatter parseWithFormat(String dateString, String formatString, boolean customLocale) 
    throws JsonException {
        // netPattern true, so the format text uses .NET letters such as "fff" and "tt", which
        // netToJavaPattern converts before use.
        return parseWithFormat(dateString, formatString, customLocale, true, Locale.US);              	
    }

    public static DateFormatter parseWithFormat(String dateString, String formatString, boolean customLocale, boolean netPattern, Locale locale)
    throws JsonException {
        return parseWithFormat(dateString, formatString, customLocale, netPattern, true, locale);              	
    }

    public static DateFormatter parseWithFormat(String dateString, String formatString, boolean customLocale, boolean netPattern, boolean throwExceptions, Locale locale)
    throws JsonException {
        // utc false: numeric inputs are read as instants shown in the default zone rather than as
        // toUtc-shifted copies.
        return parseWithFormat(dateString, formatString, customLocale, netPattern, throwExceptions, locale, false);
    }

    public static DateFormatter parseWithFormat(String dateString, String formatString, boolean customLocale, boolean netPattern, boolean throwExceptions, Locale locale, boolean utc)
    throws JsonException {
        DateFormatter result = null;
        // len is the length before trimming and normalizing; patternsByLength is keyed by this
        // original length, the same one parseAny looks up.
        int len = dateString.length();
        String origValue = dateString;

        // Trims, cuts fractions to three digits and rewrites offsets. Example: "2001/01/04
        // 02:03:05 +07:00" becomes "2001/01/04 02:03:05 +0700", which the "ZZZ" pattern made from
        // .NET "zzz" can read.
        dateString = normalizeInput(dateString);

        // Holds the failure of the latest pattern tried; a later success clears it again.
        BulkException bulkEx = null;

        if ( ! JsonUtil.isNullOrEmpty(formatString) ) {
            // Several patterns separated by ';' are tried left to right and the first full match
            // wins. The names UNIX, UNIXMILIS, TICKS, FILETICKS and ODATA select numeric or
            // "Date(...)" input instead of a pattern.
            String[] formats = JsonUtil.split(formatString, true, ';'); 

            for (int i = 0; i < formats.length; i++) {
                try {
                    String f = formats[i];

                    if (f.equals("UNIX") || f.equals("UNIXMILIS") || f.equals("TICKS") || f.equals("FILETICKS")) {
                        // toDouble returns the def value if it cannot convert the string it received into a double.
                        // 0.5 represents an unlikely value.
                        boolean isNumber = JsonUtil.isNumeric(dateString, true);

                        // A leading sign is allowed: "-1500" is tested as "1500".
                        if ( ! isNumber && dateString.length() > 1 && (dateString.indexOf('-') == 0 || dateString.indexOf('+') == 0) ) {
                            isNumber = JsonUtil.isNumeric(dateString.substring(1), true);
                        }

                        if ( ! isNumber ) {
                            bulkEx = new BulkException("Error parsing Date value [" + dateString + "].");
                            continue;
                        }

                        double value = JsonUtil.toDouble(dateString, 0.5);

                        if (value != 0.5) {
                            // Range guards pick the reading: UNIX takes values below
                            // 10,000,000,000, UNIXMILIS below 10,000,000,000,000, TICKS above
                            // 500,000,000,000,000,000 and FILETICKS between 50,000,000,000,000,000
                            // and 200,000,000,000,000,000. A value outside its name's range sets
                            // no result and the loop moves on. The (long) cast drops any decimal
                            // part, and utc false reads the instant in the default zone while utc
                            // true returns a toUtc-shifted copy.
                            if (f.equals("UNIX") && (long) value < 10000000000L) {
                                result = DateFormatter.fromUnixSeconds((long) value, !utc);
                            boolean isExponential = origValue.contains("E") || origValue.contains("e");


                            // Exactly seven digits after the first '.' and no exponent: the first
                            // three are added as milliseconds and the last four kept as the tick
                            // fraction. Example: "1367060613.2501234" adds 250 ms and keeps
                            // fraction 1234.
                            if ( ! utc && ! isExponential && origValue.indexOf('.') == origValue.length() - 8 ) {
                                result.addMilliseconds(JsonUtil.toInt(origValue.substring(origValue.length() - 7, origValue.length() - 4)));
                                result.setFraction((long)JsonUtil.toInt(origValue.substring(origValue.length() - 4)));
                            }
                            }
                            else if (f.equals("UNIXMILIS") && (long) value < 10000000000000L) {
                                result = DateFormatter.fromUnixMillis((long) value, !utc);
                            }
                            else if (f.equals("TICKS") && (long) value > 500000000000000000L ) {
                                // The count is read again from the text with toLong, since a
                                // double cannot hold every 18-digit tick value exactly; the double
                                // only serves as the second argument.
                                result = DateFormatter.fromTicks(JsonUtil.toLong(dateString, (long) value), !utc);
                            }
                            else if (f.equals("FILETICKS") && (long) value > 50000000000000000L && (long)value < 200000000000000000L) {
                                // File ticks go straight to the constructor, whose calendar uses
                                // the default zone; the utc flag plays no part in this branch.
                                result = new DateFormatter(JsonUtil.toLong(dateString, (long) value), true);
                            }

                            if (result != null) {
                                return result;
                            }
                        }
                    }
                    else if (f.equals("ODATA")) {
                        // ODATA applies only to text containing "Date("; other text falls through
                        // to the next pattern in the list.
                        if ( ! JsonUtil.isNullOrEmpty(dateString) ) {
                            if (dateString.indexOf("Date(") > -1) {
                                return fromJsonDate(dateString);
                            }
                        }
                    }
                    else {
                        if (netPattern) {
                            // Converted per pattern; the Java form produced here is what gets
                            // cached below.
                            f = DateFormatter.netToJavaPattern(f);
                        }

                        ParsePosition pos = new ParsePosition(0);
                        // A new formatter for each pattern, made non-lenient so that out-of-range
                        // fields such as month 13 fail instead of rolling over.
                        SimpleDateFormat format = new SimpleDateFormat(f, locale);
                        format.setLenient(false);

                        if ( customLocale ) {
                            // customLocale: text without an offset is read as GMT instead of the
                            // default zone.
                            format.setTimeZone(GMT_ZONE); 
                        }

                        // parse with a ParsePosition returns null instead of throwing; the length
                        // test next catches both that and a partial match, since the index then
                        // stays short of the end.
                        result = new DateFormatter(format.parse(dateString, pos));

                        if (dateString.length() != pos.getIndex()) {
                            result = null;
                            if (throwExceptions) {
                                bulkEx = new BulkException("Error parsing Date value [" + dateString + "].");
                            }
                            else {
                                bulkEx = null;
                            }
                        }
                        else {
                            // Only on a full match: digits after the first '.' of the original
                            // text are reapplied, recovering those normalizeInput cut off.
                            DateFormatter.applyFractionalSeconds(result, origValue, f);
                        }

                        if (result != null) {
                            // The Java pattern, not the .NET one, is cached, because parseAny
                            // retries cached patterns with netPattern false.
                            DateFormatter.cachePattern(len, f);
                            bulkEx = null;
                            break;
                        }
                    }
                }
                catch (Exception e) {
                    bulkEx = new BulkException("Error parsing Date value [" + dateString + "].");
                    continue;
                }
            }
        }

        // A failed pattern list, or an empty one, falls back to parse, which searches every known
        // format under Locale.US with the same customLocale.
        if (result != null && bulkEx == null) {
            return result;
        }

        return parse(origValue, customLocale);
    }

    public DateFormatter parseAny(String dateString)      
    throws JsonException {
        // customLocale false and Locale.US.
        return parseAny(dateString, false);
    }    


    public DateFormatter parseAny(String dateString, boolean customLocale, boolean defaultLocale)      
    throws JsonException {
        // defaultLocale picks the JVM default locale over Locale.US.
        return parseAny(dateString, customLocale, defaultLocale ? Locale.getDefault() : Locale.US);
    }    

    public DateFormatter parseAny(String dateString, boolean customLocale)
    throws JsonException {
        return parseAny(dateString, customLocale, Locale.US);
    }	  
    
    public DateFormatter parseAny(String dateString, boolean customLocale, Locale locale)
    throws JsonException {
        // null or empty input is refused before any lookup.
        if (JsonUtil.isNullOrEmpty(dateString))
            throw new BulkException("The date value is null or empty"); 

        String origValue = dateString;
        int len = dateString.length();
        dateString = normalizeInput(dateString);
        DateFormatter result = null;
        // Patterns that matched a string of this original length before are tried first. They are
        // Java patterns, so netPattern is false; each try throws on a mismatch and the failure is
        // ignored.
        Vector patterns = (Vector)patternsByLength.get(len);

        if (patterns != null) {
            for (Iterator i = patterns.iterator(); i.hasNext(); ) {
                String pattern = (String) i.next();

                try {	
                    // The original text is passed because parseWithFormat2 normalizes it itself
                    // and needs the untouched digits for fractions.
                    result = parseWithFormat2(origValue, pattern, customLocale, false, locale);
                    return result;
                } catch (Exception ignore) {              	
                }            	
            }
        }

        // One ParsePosition serves every formatter below; its index is reset before each reuse.
        ParsePosition pos = new ParsePosition(0);
        String origFormat;

        // Try the default format
        try {
            // The locale's SHORT date formatter, built on this instance's first call and reused
            // afterwards.
            SimpleDateFormat format = getDefaultFormat(locale);
            format.setLenient(false);

            if (customLocale) {
                format.setTimeZone(GMT_ZONE);
            }

            // A match must consume the whole normalized string; the pattern is then cached before
            // the fraction digits of the original text are applied.
            result = new DateFormatter(format.parse(dateString, pos));

            if (dateString.length() != pos.getIndex()) {
                result = null;
            }
            else {
                origFormat = format.toPattern();
                DateFormatter.cachePattern(len, origFormat);
                DateFormatter.applyFractionalSeconds(result, origValue, origFormat);
                return result;
            }
        }
        catch (Exception e) { }

        // Is the string a file time tick count?
        try {
            // A whole number is read as file-time ticks, e.g. 116444736000000000 is
            // 1970-01-01T00:00Z. Zero or negative values go on to the pattern list.
            if (JsonUtil.isLong(dateString)) {
                long ticks = JsonUtil.toLong(dateString, -1L);
                if (ticks > 0L) {
                    return new DateFormatter(ticks, true);
                }
            }
        }        
        catch (Exception e) { }

        int i;

        // Try a few of the most common formats
        for (i = 0; i < parsePatterns.length; i++) {
            try {
                return parseWithFormat(origValue, parsePatterns[i], customLocale, false);          	
            }
            catch (Exception ignore) { }
        }

        // Try the predefined date and time styles.
        for (int j = DateFormat.SHORT; j >= DateFormat.FULL; j--) {
            for (int k = DateFormat.SHORT; k >= DateFormat.FULL; k--) {
                DateFormat format = DateFormat.getDateTimeInstance(j, k);
                format.setLenient(false);
                // pos is shared across tries, so its index goes back to 0 before each parse.
                pos.setIndex(0);

                if (customLocale) {
                    format.setTimeZone(GMT_ZONE);
                }

                result = new DateFormatter(format.parse(dateString, pos));

                if (dateString.length() == pos.getIndex()) {
                    // The matching style's pattern text is cached so that later strings of this
                    // length try it first.
                    origFormat = ((SimpleDateFormat)format).toPattern();
                    DateFormatter.cachePattern(len, origFormat);
                    DateFormatter.applyFractionalSeconds(result, origValue, origFormat);
                    return result;
                }

                result = null;
            }
        }

        // Date-only styles, SHORT to FULL, for text without a time; the time is midnight in the
        // formatter's zone.
        for (int j = DateFormat.SHORT; j >= DateFormat.FULL; j--) {
            DateFormat format = DateFormat.getDateInstance(j);
            format.setLenient(false);
            pos.setIndex(0);

            if (customLocale) {
                format.setTimeZone(GMT_ZONE);
            }

            result = new DateFormatter(format.parse(dateString, pos));

            if (dateString.length() == pos.getIndex()) {
                origFormat = ((SimpleDateFormat)format).toPattern();
                DateFormatter.cachePattern(len, origFormat);
                DateFormatter.applyFractionalSeconds(result, origValue, origFormat);
                return result;
            }

            result = null;
        }

        // Time-only styles, SHORT to FULL; a time alone falls on 1 January 1970 in the formatter's
        // zone.
        for (int j = DateFormat.SHORT; j >= DateFormat.FULL; j--) {
            DateFormat format = DateFormat.getTimeInstance(j);
            format.setLenient(false);
            pos.setIndex(0);

            if (customLocale) {
                format.setTimeZone(GMT_ZONE);
            }

            result = new DateFormatter(format.parse(dateString, pos));

            if (dateString.length() == pos.getIndex()) {
                origFormat = ((SimpleDateFormat)format).toPattern();
                DateFormatter.cachePattern(len, origFormat);
                DateFormatter.applyFractionalSeconds(result, origValue, origFormat);
                return result;
            }

            result = null;
        }

        // Reached only when nothing matched the whole text.
        if (result == null) {
            throw new BulkException("Error parsing Date value [" + origValue + "].");
        }

        return result;
    }

    /**
     * Parses with one Java or .NET pattern under Locale.US and throws when it does not match;
     * parseAny relies on that exception for its parsePatterns loop.
     */
    public DateFormatter parseWithFormat(String dateString, String formatString, boolean customLocale, boolean netPattern)
    throws Exception {
        return parseWithFormat2(dateString, formatString, customLocale, netPattern, Locale.US);
    }

    public DateFormatter parseWithFormat2(String dateString, String formatString, boolean customLocale, boolean netPattern, Locale locale)
    throws JsonException {
        // Original length, used as the cache key after a match.
        int len = dateString.length();
        DateFormatter result = null;
        String origValue = dateString;
        dateString = normalizeInput(dateString);

        if (netPattern) {
            formatString = DateFormatter.netToJavaPattern(formatString);
        }

        // Reuses this instance's formatter; getPatternFormat explains how its locale and zone are
        // set.
        SimpleDateFormat format = getPatternFormat(formatString, locale);
        format.setLenient(false);

        ParsePosition pos = new ParsePosition(0);

        // customLocale reads zone-less text as GMT; otherwise a formatter left in GMT by an
        // earlier call goes back to the default zone.
        if (customLocale) {
        	format.setTimeZone(GMT_ZONE);
        } else {
            if ( format.getTimeZone().equals(GMT_ZONE) ) {
            	format.setTimeZone(TimeZone.getDefault());
            }
        }

        // A failed parse yields null, leaving the index short of the end so the test below throws.
        result = new DateFormatter(format.parse(dateString, pos));

        // Unlike the multi-pattern paths this throws at once, which is how parseAny's loops detect
        // a miss.
        if (dateString.length() != pos.getIndex()) {      
            throw new BulkException("Error parsing Date value [" + dateString + "].");
        }

        // Fractions come from origValue, so seven digits cut to three by normalizeInput still
        // reach fractionalTicks.
        applyFractionalSeconds(result, origValue, formatString);
        // Cached only after a full match, so parseAny tries this pattern first for later strings
        // of the same length.
        DateFormatter.cachePattern(len, formatString);
        return result;
    }

    /**
     * Appends pattern to the list for len unless it is already there, so each length keeps a
     * duplicate-free list in order of first success, and parseAny tries them in that order. The
     * lists live until clearCache.
     */
    private static void cachePattern(int len, String pattern) {
        if (! patternsByLength.containsKey(len)) {
            Vector v = new Vector();
            v.add(pattern);                	
            patternsByLength.put(len, v);
        }
        else {
            Vector v = (Vector)patternsByLength.get(len); 
            if (! v.contains(pattern)) {
                v.add(pattern);                    		
            }
        }
    }

    /**
     * Cuts value at its first '(' and drops one space before it, so "10:00 (CEST)" gives "10:00";
     * text without '(' comes back unchanged.
     */
    private static String stripParenthetical(String value) {
        String result = value;

        if (value.indexOf('(') > -1) {
            result = value.substring(0, value.indexOf("("));

            if (result.endsWith(" ")) {
                result = result.substring(0, result.length() -1);
            }
        }

        return result;
    }

    /**
     * Built once per instance with the locale of the first call; later locales are ignored for
     * this formatter.
     */
    private SimpleDateFormat getDefaultFormat(Locale locale) {
        if (this.defaultFormat == null) {
            defaultFormat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, locale);
            defaultFormat.setLenient(false);
        }

        return defaultFormat;          
    }

    /**
     * Returns the one formatter this instance reuses for patterns. It starts from the SHORT date
     * instance of the locale on the first call, so later calls keep that first locale's names.
     */
    private SimpleDateFormat getPatternFormat(String pattern, Locale locale) {
        if (this.patternFormat == null) {
            this.patternFormat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, locale);
            this.patternFormat.setLenient(false);
        }

        // The zone goes back to the default on every call, so a caller that wants GMT must set it
        // after this call.
        this.patternFormat.setTimeZone(TimeZone.getDefault());

        // applyPattern is skipped when the pattern already matches, which saves re-reading it on
        // repeated parses with one pattern.
        if (! this.patternFormat.toPattern().equals(pattern)) { 
        	this.patternFormat.applyPattern(pattern);
        }

        return this.patternFormat;  
    }

    public DateFormatter parseWithFormat2(String dateString, String formatString, boolean customLocale)
    throws Exception {
        // .NET letters and Locale.US; throws on a mismatch through the four-argument
        // parseWithFormat.
        return parseWithFormat(dateString, formatString, customLocale, true);  

    }    

    public DateFormatter parseWithFormat2(String dateString, String formatString)
    throws JsonException {
        // customLocale false.
        return parseWithFormat3(dateString, formatString, false);
    }

    public DateFormatter parseWithFormat3(String dateString, String formatString, boolean customLocale)
    throws JsonException {
        // netPattern and throwExceptions true; an empty format string searches every format
        // instead.
        return parseWithFormat(dateString, formatString, customLocale, true, true);  
    }      

    public DateFormatter parseWithFormat(String dateString, String formatString, boolean customLocale, boolean netPattern, boolean throwExceptions)
    throws JsonException {
        // Locale.US for month and day names.
        return parseWithFormat2(dateString, formatString, customLocale, netPattern, throwExceptions, Locale.US);
    }

    public DateFormatter parseWithFormat2(String dateString, String formatString, boolean customLocale, boolean netPattern, boolean throwExceptions, Locale locale)
    throws JsonException {
        // lenient false and utc false.
        return parseWithFormat(dateString, formatString, customLocale, netPattern, throwExceptions, locale, false, false);
    }

    public DateFormatter parseWithFormat2(String dateString, String formatString, boolean customLocale, boolean netPattern, boolean throwExceptions, Locale locale, boolean lenient)
    throws JsonException {
        // utc false; lenient is handed on to the eight-argument parseWithFormat.
        return parseWithFormat(dateString, formatString, customLocale, netPattern, throwExceptions, locale, lenient, false);
    }

    public DateFormatter parseWithFormat(String dateString, String formatString, boolean customLocale, boolean netPattern, boolean throwExceptions, Locale locale, boolean lenient, boolean utc)
    throws JsonException {
        DateFormatter result = null;

        // Several patterns separated by ';' are tried in order; no pattern at all means a full
        // search by parseAny.
        if (! JsonUtil.isNullOrEmpty(formatString)) {
            String[] formats = JsonUtil.split(formatString, true, ';'); 

            result = parseWithFormats(dateString, formats, customLocale, netPattern, throwExceptions, locale, utc);
        }
        else {
            result = parseAny(dateString, customLocale, locale);
        }

        return result;
    }

    public DateFormatter parseWithFormats(String dateString, String[] formats, boolean customLocale, boolean netPattern, boolean throwExceptions, Locale locale)
    throws JsonException {
        // utc false, so numeric inputs are read as instants in the default zone.
        return parseWithFormats(dateString, formats, customLocale, netPattern, throwExceptions, locale, false);
    }

    public DateFormatter parseWithFormats(String dateString, String[] formats, boolean customLocale, boolean netPattern, boolean throwExceptions, Locale locale, boolean utc)
    throws JsonException {
        int i, len = dateString.length();
        DateFormatter result = null;
        String origValue = dateString;
        // Normalized once here; each pattern then parses this copy, while fractions and numeric
        // special cases read origValue.
        dateString = normalizeInput(dateString);

        BulkException bulkEx = null;

        // A null array goes straight to the parseAny fallback.
        if (formats != null) {
            for (i = 0; i < formats.length; i++) {
                try {
                    String formatString = formats[i];

                    // The same special names as the static parseWithFormat, with the same
                    // leading-sign rule and the same range guards.
                    if (formatString.equals("UNIX") || formatString.equals("UNIXMILIS") || formatString.equals("TICKS") || formatString.equals("FILETICKS")) {
                        // toDouble returns the def value if it cannot convert the string it received into a double.
                        // 0.5 represents an unlikely value.
                        boolean isNumber = JsonUtil.isNumeric(dateString, true);

                        if ( ! isNumber && dateString.length() > 1 && (dateString.indexOf('-') == 0 || dateString.indexOf('+') == 0) ) {
                            isNumber = JsonUtil.isNumeric(dateString.substring(1), true);
                        }

                        if ( ! isNumber ) {
                            bulkEx = new BulkException("Error parsing Date value [" + dateString + "].");
                            continue;
                        }

                        double value = JsonUtil.toDouble(dateString, 0.5);

                        if (value != 0.5) {
                            // UNIX accepts values below 10,000,000,000; the (long) cast drops any
                            // decimal part before conversion.
                            if (formatString.equals("UNIX") && (long) value < 10000000000L) {
                                result = DateFormatter.fromUnixSeconds((long) value, !utc);
                                boolean isExponential = origValue.contains("E") || origValue.contains("e");

                                // Exactly seven digits after the first '.' and no exponent: the
                                // first three become milliseconds and the last four the tick
                                // fraction, as with "1367060613.2501234" giving 250 ms and
                                // fraction 1234.
                                if ( ! utc && ! isExponential && origValue.indexOf('.') == origValue.length() - 8 ) {
                                    result.addMilliseconds(JsonUtil.toInt(origValue.substring(origValue.length() - 7, origValue.length() - 4)));
                                    result.setFraction((long)JsonUtil.toInt(origValue.substring(origValue.length() - 4)));
                                } 
                            }
                            else if (formatString.equals("UNIXMILIS") && (long) value < 10000000000000L) {
                                result = DateFormatter.fromUnixMillis((long) value, !utc);
                            }
                            else if (formatString.equals("TICKS") && (long) value > 500000000000000000L ) {
                                // TICKS become a plain tick instance here, without the zone
                                // handling that fromTicks applies in the static parseWithFormat.
                                result = new DateFormatter(JsonUtil.toLong(dateString, (long) value), false);
                            }
                            else if (formatString.equals("FILETICKS") && (long) value > 50000000000000000L && (long)value < 200000000000000000L) {
                                result = new DateFormatter(JsonUtil.toLong(dateString, (long) value), true);
                            }

                            if (result != null) {
                                return result;
                            }
                        }
                    }
                    else if (formatString.equals("ODATA")) {
                        if ( ! JsonUtil.isNullOrEmpty(dateString) ) {
                            if (dateString.indexOf("Date(") > -1) {
                                return fromJsonDate(dateString);
                            }
                        }
                    }
                    else {
                        if (netPattern) {
                            formatString = DateFormatter.netToJavaPattern(formatString);
                        }

                        // This instance's shared formatter; its pattern changes with every format
                        // string tried.
                        SimpleDateFormat format = getPatternFormat(formatString, locale);
                        ParsePosition pos = new ParsePosition(0);

                        if (customLocale) {
                        	format.setTimeZone(GMT_ZONE);
                        } else {
                            if ( format.getTimeZone().equals(GMT_ZONE) ) {
                            	format.setTimeZone(TimeZone.getDefault());
                            }
                        }

                        // A failed parse yields null, leaving the index short of the end so the
                        // test below rejects it.
                        result = new DateFormatter(format.parse(dateString, pos));

                        if (pos.getIndex() != dateString.length()) {
                            result = null;

                            if (throwExceptions) {
                                bulkEx = new BulkException("Error parsing the Date value [" + dateString + "].");
                            }
                            else {
                                bulkEx = null;
                            }
                        }
                        else {
                            // Full match: digits after the first '.' of the original text set
                            // milliseconds and the tick fraction.
                            DateFormatter.applyFractionalSeconds(result, origValue, formatString);
                        }

                        if (result != null) {
                            // The Java pattern is cached by original length and the loop stops at
                            // the first success.
                            DateFormatter.cachePattern(len, formatString);
                            bulkEx = null;
                            break;
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception from a pattern is recorded and the next pattern is tried.
                    bulkEx = new BulkException("Error parsing the Date value [" + dateString + "].");
                }
            }
        }

        if (result != null && bulkEx == null) {
            return result;
        }

        // Falls back to the full search with the caller's locale.
        return parseAny(origValue, customLocale, locale);
    }

    public static void applyFractionalSeconds(DateFormatter dateTime, String s, String formatString)
    throws JsonException {
        // The milliseconds or fraction of a second smaller than a millisecond
        String[] fractions = {
            null, null
        };

        char[] buffer1 = {
            '0','0','0'
        };

        char[] buffer2 = {
            '0','0','0','0'
        };

        // Only patterns with a fraction field (".S" after conversion) or the name UNIX take part;
        // other patterns keep the milliseconds as parsed.
        if (formatString.indexOf(".S") > -1 || formatString.equals("UNIX")) {
            // Process fractions of a second
            if (s != null && s.indexOf('.') > -1) {
                // The first '.' in the original text starts the fraction; digits are read until a
                // non-digit or the seventh digit.
                int idx = s.indexOf('.') + 1;
                int digitCount = 0;
                int exponent = 0;

                // Get the presumed digit
                for (int i = idx; i < s.length(); i++) {
                    char c = s.charAt(i);

                    if (c < '0' || c > '9') {
                        break;
                    }

                    digitCount++;

                    // Digits one to three fill buffer1 and four to seven fill buffer2; unfilled
                    // places stay '0', so the fraction is padded on the right. Example: ".25012"
                    // gives "250" and "1200", that is 250 ms and 1200 ticks, and ".5" gives 500
                    // ms.
                    if (digitCount <= 3) {
                        buffer1[digitCount - 1] = s.charAt(i);
                    }
                    else {	
                        buffer2[digitCount - 4] = s.charAt(i);    		
                    }

                    if (digitCount == 7) {
                        break;        			
                    }    			
                }


                if (digitCount > 0) {
                    fractions[0] = new String(buffer1);
                }

                if (digitCount > 3) {
                    fractions[1] = new String(buffer2);
                }     		
            }		
        }

        if (fractions[0] != null) {
            // Overwrites the millisecond field the formatter parsed.
            dateTime.setMilliseconds(JsonUtil.toInt(fractions[0]));
        }    

        if (fractions[1] != null) {    	
            // The padded text is stored as is, so fractionText keeps four characters.
            dateTime.setFraction(fractions[1]);
        }    

    }

    /**
     * @return Returns the current date.
     */
    public static DateFormatter now() {
        // Current time, held as a calendar in the default zone.
        return new DateFormatter();
    }

    /**
     * @return Returns the current date in UTC.
     */
    public static DateFormatter utcNow() {
        // Current time shifted as toUtc does, so it prints UTC wall-clock time in the default zone
        // and is marked utc.
        return new DateFormatter().toUtc();
    }

    /**
     * Returns a value indicating whether the specified year is a leap year
     */
    public static boolean isLeapYear(int year) 
    throws JsonException {
        // Years outside 1 to 9999 throw. Gregorian rule: 2004 and 2000 are leap years, 1900 and
        // 200 are not.
        if (year < 1 || year > 9999) {
            throw new BulkException("The year is out of range. (0 < year < 9999)");
        }

        if ((year % 4) != 0)
            return false;

        if ((year % 100) == 0) {
            return ((year % 400) == 0);
        }

        return true;
    }

    public static void clearCache() {
        // Empties the per-length pattern lists only; the .NET-to-Java conversions in patternCache
        // stay.
        DateFormatter.patternsByLength.clear();
    }

    /**
     * Replaces the internal calendar with one set to the given date.
     * 
     * @param date The date value to set.
     */
    public void setDate(Date date) {
        // Replaces whatever value was held; date is cleared so toJavaDate and format read the new
        // calendar.
        calendar = new GregorianCalendar();
        calendar.setTime(date);
        this.date = null;
    }

    /**
     * Constructor.
     * 
     * @param date The date value to set.
     */
    public DateFormatter(Date date) {
        // Keeps the Date without building a calendar; ensureCalendar builds one on first use.
        this.date = date;
    }

    /**
     * Constructor.
     * 
     * @param date The date value to set.
     */
    public DateFormatter(Date date, boolean utc) {
        this(date);
        // utc true declares the Date already shifted as toUtc does, so toTicks and toUnixMillis
        // will add the local offset back.
        this.utc = utc;
    }

    public DateFormatter(int year, int month, int day) {
        // month is 1-based; the time is midnight in the default zone.
        calendar = new GregorianCalendar(year, month - 1, day);  
        configureCalendar();    
    }

    public DateFormatter() {
        // Current time in the default zone.
        calendar = new GregorianCalendar();
        configureCalendar();
    }

    public DateFormatter(long ticks) {
        // .NET ticks, counted from 1 January 0001.
        this(ticks, false);
    }

    /**
     * Constructor.
     * 
     * @param fileTime - True if the ticks represents a file time.
     */
    public DateFormatter(long ticks, boolean fileTime) {
        // fileTime picks the epoch: file ticks count from 1601, .NET ticks from 0001. Either way
        // the calendar gets whole milliseconds and setFraction keeps the last four digits.
        // Example: 621355968000001234 .NET ticks give 1970-01-01T00:00:00.000Z with fraction 1234.
        calendar = new GregorianCalendar();
        configureCalendar();   

        if (fileTime) {
            calendar.setTimeInMillis(ticksToFileMillis(ticks));           
            this.setFraction(ticks);
        }
        else {
            calendar.setTimeInMillis(ticksToMillis(ticks));                     
            this.setFraction(ticks);     
        }
    }

    /**
     * localTime true takes the tick count as wall-clock time in the default zone instead of UTC.
     */
    public DateFormatter(long ticks, boolean fileTime, boolean localTime) {
        this(ticks, fileTime);

        if (localTime) {
            calendar.setTimeZone(TimeZone.getDefault());   

            int zone_offset = TimeZone.getDefault().getRawOffset();

            // Subtracting the raw offset makes the local reading equal the tick reading: with a
            // +02:00 zone, ticks for 12:00 first give 12:00Z, which prints 14:00 local, and moving
            // back two hours gives 10:00Z, which prints 12:00.
            addMilliseconds(-1 * zone_offset); 

            // Handle daylight saving time
            if (calendar.getTimeZone().inDaylightTime(calendar.getTime())) {
                // If the shifted instant is in daylight time, the DST saving is taken off as well.
                int dst_offset = TimeZone.getDefault().getDSTSavings();

                addMilliseconds(-1 * dst_offset);  
            }
        }
        else {
            // Otherwise the calendar reads its fields in GMT, so getHour and the other getters
            // return the tick reading directly, and format prints it in GMT.
            calendar.setTimeZone(GMT_ZONE);   
        }
    }

    public DateFormatter(int year, int month, int day, int hour, int min, int sec) {
        // month is 1-based; fields are read in the default zone.
        calendar = new GregorianCalendar(year, month - 1, day, hour, min, sec); 
        configureCalendar();   
    }

    public DateFormatter(int year, int month, int day, int hour, int min, int sec, int milliseconds) {
        calendar = new GregorianCalendar(year, month - 1, day, hour, min, sec); 
        // Sets milliseconds, which the six-field GregorianCalendar constructor leaves at 0.
        calendar.set(Calendar.MILLISECOND, milliseconds);    
        configureCalendar();   
    }

    /**
     * Adds the given number of days to this date.
     * 
     * @param days The number of days to add.
     */       
    public void addDays(int days) {
        ensureCalendar();
        // Calendar.add carries into larger fields, so adding 3 days to 30 December lands on 2
        // January of the next year.
        calendar.add(Calendar.DAY_OF_YEAR, days);       
    }

    /**
     * Adds the given number of hours to this date.
     * 
     * @param hours The number of hours to add.
     */       
    public void addHours(int hours) {
        ensureCalendar();
        // Moves the instant by whole hours of elapsed time.
        calendar.add(Calendar.HOUR_OF_DAY, hours);         
    }

    /**
     * Adds the given number of milliseconds to this date.
     * 
     * @param milliseconds The number of milliseconds to add.
     */       
    public void addMilliseconds(int milliseconds) {
        ensureCalendar();
        // Carries into seconds and larger fields, so a negative count moves back across field
        // limits.
        calendar.add(Calendar.MILLISECOND, milliseconds);       
    }

    /**
     * Adds the given number of milliseconds to this date.
     * 
     * @param milliseconds The number of milliseconds to add.
     */       
    public void addMilliseconds(long milliseconds) {
        ensureCalendar();

        // Calendar.add takes an int, so larger positive counts go in chunks. Example:
        // 3,000,000,000 adds 2,147,483,647 and then 852,516,353.
        while (milliseconds > Integer.MAX_VALUE) {
            calendar.add(Calendar.MILLISECOND, Integer.MAX_VALUE);
            milliseconds -= Integer.MAX_VALUE;            
        }

        calendar.add(Calendar.MILLISECOND, (int)milliseconds);       
    }

    /**
     * Adds the given number of minutes to this date.
     * 
     * @param minutes The number of minutes to add.
     */         
    public void addMinutes(int minutes) {
        ensureCalendar();
        calendar.add(Calendar.MINUTE, minutes);          
    }

    /**
     * Adds the given number of months to this date.
     * 
     * @param months The number of months to add.
     */  
    public void addMonths(int months) {
        ensureCalendar();
        // Calendar clamps the day: 31 January plus one month gives the last day of February.
        calendar.add(Calendar.MONTH, months);        
    }

    /**
     * Adds the given number of seconds to this date.
     * 
     * @param seconds The number of seconds to add.
     */              
    public void addSeconds(int seconds) {
        ensureCalendar();
        // Carries into minutes and larger fields.
        calendar.add(Calendar.SECOND, seconds);       
    }

    /**
     * Adds the given number of seconds to this date.
     * 
     * @param seconds The number of seconds to add.
     */              
    public void addSeconds(long seconds) {
        ensureCalendar();

        // Chunked like the long addMilliseconds, since Calendar.add takes an int.
        while (seconds > Integer.MAX_VALUE) {
            calendar.add(Calendar.SECOND, Integer.MAX_VALUE);
            seconds -= Integer.MAX_VALUE;            
        }

        calendar.add(Calendar.SECOND, (int)seconds);       
    }

    /**
     * Sets the millsecond field of a this instance to the value of the passed long.
     * 
     * @param millisecond The millisecond value.
     */
    protected void setMilliseconds(int millisecond) {
        ensureCalendar();
        // Replaces only the millisecond field; fractionalTicks and fractionText stay as they were.
        calendar.set(Calendar.MILLISECOND, millisecond);      
    }

    /**
     * Sets the <code>fractionalTicks</code> private variable to the ticks below one millisecond.
     * 
     * @param ticks Ticks whose last four digits are the fraction.
     */
    public void setFraction(long ticks) {
        // Keeps the last four digits of a tick count: 621355968000001234 gives 1234 and text
        // "1234".
        this.fractionalTicks = (int)(ticks % 10000L);    
        this.fractionText = this.fractionalTicks + EMPTY_STRING;
    }
    
    /**
     * Sets the <code>fractionalTicks</code> private variable from its text.
     * 
     * @param ft The fraction as text.
     */
    public void setFraction(String ft) 
    throws JsonException {
        // The text is kept exactly, padding included, so applyFractionalSeconds' "1200" prints
        // back as four digits.
        this.fractionText = ft;
        this.fractionalTicks = JsonUtil.toInt(ft);    
    }    

    /**
     * Adds the given number of years to this date.
     * 
     * @param years The number of years to add.
     */           
    public void addYears(int years) {
        ensureCalendar();
        // Calendar clamps the day: 29 February plus one year gives 28 February.
        calendar.add(Calendar.YEAR, years);        
    }

    /**
     * Compares a DateFormatter to this instance and indicates whether this instance is earlier than, 
     * the same as, or later than the DateFormatter.
     * 
     * @return Returns an integer value indicating if this date is earlier, the same, or is later than the date this method was invoked on.
     */
    public int compareTo(DateFormatter dateValue) {
        this.ensureCalendar();
        dateValue.ensureCalendar();
        // Compares instants only, as Calendar.compareTo does; negative when this is earlier. A utc
        // instance is compared by its shifted instant.
        return calendar.compareTo(dateValue.calendar);                       
    }

    /**
     * @return Returns a value indicating whether the given date is the same as this one.
     */
    public boolean isSameAs(DateFormatter dateValue) {
        this.ensureCalendar();
        dateValue.ensureCalendar();

        // Checks the value of the Calendar.time attributes to see if they are the same.
        return calendar.equals(dateValue.calendar);                                    
    }

    /**
     * @return Returns the distance between two Dates in the given interval.
     */
    public long differenceIn(DateFormatter toDate, int dateInterval)
    throws BulkException {
        this.ensureCalendar();
        toDate.ensureCalendar();

        GregorianCalendar date1 = calendar; 
        GregorianCalendar date2 = toDate.calendar; 

        long result = 0;
        // temp is this minus toDate, so a later toDate gives a negative result.
        long l1 = date1.getTimeInMillis(), l2 = date2.getTimeInMillis(), 
        temp = l1 - l2;

        switch (dateInterval)
        {
        case INTERVAL_DAYS:
            // Division truncates toward zero, so -1.5 days gives -1. Example: 2001-01-01 01:01:01
            // to 2001-01-04 02:03:05 in seconds is -(3 x 86400 + 3724) = -262924.
            result = temp / (86400000);
            break;
        case INTERVAL_HOURS: 
            result = temp / (3600000);
            break;
        case INTERVAL_MINUTES: 
            result = temp / (60000);
            break;
        case INTERVAL_SECONDS: 
            result = temp / (1000);
            break;
        case INTERVAL_MILLISECONDS: 
            result = temp;
            break;
        case INTERVAL_WEEKS:
            {
                // An hour is added or removed when exactly one of the two dates is in daylight
                // time in the default zone, so a gap across a DST change counts in whole days.
                TimeZone tz = TimeZone.getDefault();

                boolean date1DST = tz.inDaylightTime(this.toJavaDate()); 
                boolean date2DST = tz.inDaylightTime(toDate.toJavaDate()); 

                if (date1DST && ! date2DST) {
                    temp += 3600000;
                }
                else if (! date1DST && date2DST) {
                    temp -= 3600000;
                }

                // Counts Sunday-started week boundaries crossed, with weekdays 0 for Sunday to 6
                // for Saturday. Example: Sunday 7 January back to Saturday 6 January is one day, 0
                // / 7 = 0, plus 1 because 0 < 6; Monday 8 back to Monday 1 is exactly 1.
                if (temp > 0 && this.getDayOfWeek() < toDate.getDayOfWeek()) {
                    result = (temp / (1000 *60 *60 *24 *7)) + 1;                                
                }
                else if (temp < 0 && this.getDayOfWeek() > toDate.getDayOfWeek()) {
                    result = temp / (1000 *60 *60 *24 *7) - 1;                                
                }
                else {
                    result = temp / (1000 *60 *60 *24 *7);                                
                }

                break;
            }
        case INTERVAL_MONTHS:
            // Only year and month fields count: 1 February minus 31 January is 1 month.
            result = this.getMonth() - toDate.getMonth();
            result += (this.getYear() - toDate.getYear()) * 12;       
            break;
        case INTERVAL_QUARTERS:
            // Quarter numbers plus four per year: April minus March is 1 quarter.
            result = this.getQuarter() - toDate.getQuarter();
            result += (this.getYear() - toDate.getYear()) * 4;       
            break;
        case INTERVAL_YEARS:
            // Year fields only: 1 January minus 31 December of the year before is 1.
            result = this.getYear() - toDate.getYear();     
            break;
        default:
            throw new BulkException("An unsupported interval type was specified.");
        }

        return result;
    }

    /**
     * @param format The custom format that the DateFormatter value will be represented as.
     * @return Returns the date formatted with the given pattern.
     */
    public String format(String format) {
        // .NET letters, local time and Locale.US.
        return format(format, false);
    }

    /**
     * @param utcPreference indicate whether to display the time in UTC (also known as GMT).
     * 
     * @return Returns the date formatted with the given pattern.
     */
    public String format(String format, boolean utcPreference, Locale locale) {
        // netPattern true: the pattern uses .NET letters.
        return format(format, utcPreference, true, locale);
    }

    /**
     * @param utcPreference indicate whether to display the time in UTC (also known as GMT).
     * 
     * @return Returns the date formatted with the given pattern.
     */
    public String format(String format, boolean utcPreference, boolean netPattern, Locale locale)
    {
        // No named zone: the printing zone comes from utcPreference and the value itself.
        return format(format, utcPreference, netPattern, locale, null);
    }

    public String format(String format, boolean utcPreference, boolean netPattern, Locale locale, String timeZone)
    {
        // null or empty prints DEFAULT_PATTERN.
        if (JsonUtil.isNullOrEmpty(format)) {
            format = DateFormatter.DEFAULT_PATTERN;                   	
        }

        // Set when the value to print is already UTC-shifted, so the later zone choice leaves the
        // formatter's zone alone.
        boolean alwaysUse = false;

        // Builds the shared formatters on first use.
        DateFormatter.initFormats();
        DateFormat df = null;
        String result = null;
        DateFormatter target = null;
        // Converts a held Date so the "file" branch and the zone test near the end can read
        // calendar.
        this.ensureCalendar();

        // Single-letter .NET codes pick fixed formatters: d short date, D full date, f full date
        // with short time, F full date with medium time, g and G short date with short or medium
        // time, t and T short or medium time. "short" and "full" are case-insensitive names for d
        // and D.
        if ((format.equals("d")) || format.equalsIgnoreCase("short")) {
            df = DateFormatter.formatCache[SLOT_16];
        }
        else if ((format.equals("D")) || format.equalsIgnoreCase("full")) {
            df = DateFormatter.formatCache[SLOT_19];
        }
        else if ((format.equals("f"))) {
            df = DateFormatter.formatCache[SLOT_12];
        }
        else if ((format.equals("F"))) {
            df = DateFormatter.formatCache[SLOT_13];
        }
        else if ((format.equals("g"))) {
            df = DateFormatter.formatCache[SLOT_0];
        }      
        else if ((format.equals("G"))) {
            df = DateFormatter.formatCache[SLOT_1];
        }    
        else if ((format.equalsIgnoreCase("r"))) {
            // The "r" or "R" standard formats return a Date string formatted according to the RFC 1123() pattern.
            df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new DateFormatSymbols(Locale.ENGLISH));
            // English symbols make day and month names English, and utcPreference prints the time
            // in GMT, so the z field prints "GMT".
            utcPreference = true;
        }
        else if ((format.equals("s"))) {
            // The "s" format is consistent across cultures.
            df = getPatternFormat("yyyy-MM-dd'T'HH:mm:ss", locale);              	
        }    
        else if ((format.equals("t"))) {
            df = DateFormatter.formatCache[SLOT_20];
        }
        else if ((format.equals("T"))) {
            df = DateFormatter.formatCache[SLOT_21];           	
        }  
        else if ((format.equals("u"))) {
            // A literal Z after the time; utcPreference makes the digits UTC.
            df = getPatternFormat("yyyy-MM-dd HH:mm:ss'Z'", locale);             	
            utcPreference = true;
        }  
        else if ((format.equals("U"))) {
            // Same layout as F, printed in GMT.
            df = DateFormatter.formatCache[SLOT_13];
            utcPreference = true;      
        }  
        else if (format.toUpperCase().equals("UNIX")) {
            // UNIX and UNIXMILIS are matched in any case and return numbers without any formatter;
            // utc instances get their offset added back inside toUnixMillis.
            return this.toUnixSeconds() + EMPTY_STRING;             	
        }
        else if (format.toUpperCase().equals("UNIXMILIS")) {
            return this.toUnixMillis() + EMPTY_STRING;     
        }
        else if (format.toLowerCase().equals("file")) {
            // File-time ticks from the instant plus fractionalTicks; unlike toTicks, no utc offset
            // is added.
            return JsonUtil.longToString(fileMillisToTicks(this.calendar.getTimeInMillis(), this.fractionalTicks));
        }
        else {
            String origFormat = format;

            if (netPattern) {
                format = DateFormatter.netToJavaPattern(format);    	

                // A .NET pattern ending in Z means a literal UTC marker: everything from the first
                // Z of the converted pattern becomes a quoted Z, so "yyyy-MM-dd'T'HH:mm:ssZ"
                // becomes "yyyy-MM-dd'T'HH:mm:ss'Z'". A value not yet utc is printed from a toUtc
                // copy.
                if (origFormat.endsWith("Z")) {
                    format = format.substring(0, format.indexOf('Z')) + "'Z'";
                    alwaysUse = this.utc;

                    if (! alwaysUse) {
                        target = this.toUtc();
                        alwaysUse = true;
                    }
                }
            }

            // SimpleDateFormat prints S as a plain millisecond count, so a seven-S run cannot show
            // ticks. The run is replaced by literal digits: the milliseconds, then fractionText,
            // or "0000" when there is none. Example: 250 ms with the fraction "1234" prints
            // ".2501234", and "ffffff" alone prints "250123". The seven-S test must come first,
            // because "SSSSSS" is also found inside "SSSSSSS".
            if (format.indexOf("SSSSSSS") > -1) {
                StringBuilder buffer = new StringBuilder(this.getMillisecond() + EMPTY_STRING);

                // Left-pads the millisecond to three digits, so 5 ms becomes "005".
                while (buffer.length() < 3) {
                    buffer.insert(0, '0');
                }

                format = format.replace("SSSSSSS", buffer.toString() + (! JsonUtil.isNullOrEmpty(this.fractionText) ? this.fractionText : "0000"));     		
            }        
            else if (format.indexOf("SSSSSS") > -1) {
                StringBuilder buffer = new StringBuilder(this.getMillisecond() + EMPTY_STRING);

                while (buffer.length() < 3) {
                    buffer.insert(0, '0');
                }

                // Six digits: three millisecond digits, then the first three of a four-character
                // fractionText, any other non-empty fractionText whole, or "000".
                format = format.replace("SSSSSS", buffer.toString() + ((this.fractionText != null && this.fractionText.length() == 4) ? this.fractionText.substring(0, 3) : ! JsonUtil.isNullOrEmpty(this.fractionText) ? this.fractionText : "000"));		
            }  

            // With a locale a new formatter is built for every call; with null the shared
            // patternFormat is reused under Locale.US.
            if (locale != null) {
                df = new SimpleDateFormat(format, locale);                      	    		
            }
            else {
                df = getPatternFormat(format, Locale.US);                    		
            }
        }

        String percentPattern = EMPTY_STRING;
        TimeZone tz = null;

        if (alwaysUse && (format.equals("u") || (!JsonUtil.isNullOrEmpty(percentPattern) && percentPattern.endsWith("Z"))) ) {
            target = this.toLocal(); 
        }
        else if (! JsonUtil.isNullOrEmpty(timeZone)) {
            try {
                tz = df.getTimeZone();        
                df.setTimeZone(getTimeZoneById(timeZone));
            } catch (Exception ignore) {            	
            }
        }
        else if (! alwaysUse && utcPreference) {
            // utcPreference prints the instant in GMT; the formatter's previous zone is saved in
            // tz and put back after printing, since cached formatters are shared.
            tz = df.getTimeZone();
            df.setTimeZone(DateFormatter.GMT_ZONE);
        } else {
        	// Otherwise a calendar already in GMT, as the tick constructor with localTime false
        	// leaves it, prints in GMT.
        	if ( this.calendar.getTimeZone().equals( DateFormatter.GMT_ZONE ) ) {
        		df.setTimeZone(DateFormatter.GMT_ZONE);
        	}
        }

        // A toUtc copy made above is printed instead of this instance; such a copy still holds a
        // Date and is printed from it.
        if (target != null) {
            if (target.date != null) {
                result = df.format(target.date);                          		
            }
            else {
                result = df.format(target.calendar.getTime());                           		
            }
        }
        else {
        	if (this.date != null) {
            	result = df.format(date);      		
        	}
        	else {
        		result = df.format(this.calendar.getTime());        		
        	}    
        }

        if (tz != null) {
            df.setTimeZone(tz);                   	
        }      

        // RFC 822 offsets such as "+0700" get a colon, giving "+07:00", when the pattern ends in
        // zzz or ZZZ; a zone name such as "EST" does not match the regex and is left alone.
        if ( (format.endsWith("zzz") || format.endsWith("ZZZ")) && result.matches(".*[+-]\\d{4}") ) {
            result = result.substring(0, result.length() - 2) + ":" + result.substring(result.length() - 2);
        } 

        return result;
    }

    /**
     * @return Returns the date formatted with the given pattern.
     */
    public String format(String format, boolean utcPreference)
    {
        // Locale.US and .NET letters.
        return format(format, utcPreference, Locale.US);
    }

    /**
     * @return Returns a variant of the timestamp RFC 3339 standard format of the DateFormatter value.
     */
    @Override
    public String toString()
    {
        // DEFAULT_PATTERN as a .NET pattern, giving text such as 2001-01-04T02:03:05+07:00 with a
        // colon in the offset.
        return format(DEFAULT_PATTERN);
    }

    /**
     * @return Shifts the time from this date into the UTC (also known as GMT) time zone.
     */
    public DateFormatter toUtc()
    {
        // Optimization -- if this is already UTC, then there is no need to change timezones.
        if (this.utc) {
            return this;
        }

        this.ensureCalendar();
        Calendar r = Calendar.getInstance();
        r.setTime(calendar.getTime());
        // Moves the instant back by the default zone's offsets at that instant. Example: with a
        // +02:00 zone, 10:00Z (12:00 local) becomes 08:00Z, which prints 10:00 local, the UTC wall
        // clock.
        r.add(Calendar.MILLISECOND, -(r.get(Calendar.ZONE_OFFSET) + r.get(Calendar.DST_OFFSET)));
        Date resTime = r.getTime();
        // Marked utc so toTicks, toUnixMillis and toLocal add the offset back.
        DateFormatter result = new DateFormatter(resTime, true);

        // The sub-millisecond fraction travels with the copy; a failure to copy it is ignored.
        if (this.fractionText.length() > 0) {
            try {
                result.setFraction(this.fractionText);
            } catch (Exception ignore) { }
        }

        return result;
    }

    /**
     * @return Shifts the time from this date into the local time zone.
     */
    public DateFormatter toLocal()
    {
        // Optimization -- if this is not UTC, then there is no need to change timezones.
        if (! this.utc) {
            return this;
        }

        this.ensureCalendar();
        Calendar r = Calendar.getInstance();
        r.setTime(calendar.getTime());
        // Adds back the offset toUtc removed, using the default zone's offsets at the shifted
        // instant; the result is not marked utc.
        r.add(Calendar.MILLISECOND, r.get(Calendar.ZONE_OFFSET) + r.get(Calendar.DST_OFFSET));                                                         
        Date resTime = r.getTime();
        DateFormatter result = new DateFormatter(resTime, false);

        if (this.fractionText.length() > 0) {
            try {
                result.setFraction(this.fractionText);
            } catch (Exception ignore) { }
        }

        return result;
    }

    /**
     * Reads this instance's wall-clock time as if it were at the given offset and returns that
     * instant, shown in the default zone. Example: default zone +02:00, 12:00 local and offset
     * +05:00 add 2 h - 5 h = -3 h, giving 07:00Z, the instant of 12:00 at +05:00, which prints
     * 09:00 local. The result is not marked utc.
     */
    public DateFormatter withOffset(int hours, int minutes, int seconds) {
        this.ensureCalendar();
        Calendar r = Calendar.getInstance();
        r.setTime(calendar.getTime());

        // Shift from the local offset to the given offset.
        r.add(Calendar.MILLISECOND, r.get(Calendar.ZONE_OFFSET) + r.get(Calendar.DST_OFFSET) - ((3600000 * hours) + (60000 * minutes) + (1000 * seconds)));                                                         
        DateFormatter result = new DateFormatter(r.getTime());

        if (this.fractionText.length() > 0) {
            try {
                result.setFraction(this.fractionText);
            } catch (Exception ignore) { }
        }

        return result;
    }

    /**
     * Reads the current wall-clock time as a time in timeZone and returns that instant, using both
     * zones' raw and DST offsets at this instant. Example: default zone +02:00, target +05:00 and
     * 12:00 local: the shift is -(5 h - 2 h) = -3 h, so the result is 07:00Z, the moment 12:00
     * happens at +05:00. A utc instance comes back unchanged.
     */
    public DateFormatter toTimeZone(TimeZone timeZone)
    {
        // Optimization -- if this is already UTC, then there is no need to change timezones.
        if (this.utc) {
            return this;
        }

        this.ensureCalendar();
        Calendar r = Calendar.getInstance();
        r.setTime(calendar.getTime());
        r.setTimeZone(timeZone);
        int tzOffset = r.get(Calendar.ZONE_OFFSET);   
        int dstOffset = r.get(Calendar.DST_OFFSET);
        r.setTimeZone(this.calendar.getTimeZone());
        r.add(Calendar.MILLISECOND, -(tzOffset - r.get(Calendar.ZONE_OFFSET) + (dstOffset - r.get(Calendar.DST_OFFSET))));       
        Date resTime = r.getTime();
        DateFormatter result = new DateFormatter(resTime);

        if (this.fractionText.length() > 0) {
            try {
                result.setFraction(this.fractionText);
            } catch (Exception ignore) { }
        }

        return result;
    }    

    /**
     * @return  Returns the long date string representing the current date.
     */
    public String toLongDateString()
    {
        // Full date style from the shared cache, in the JVM default locale of the moment it was
        // built.
        return format("D");
    }

    /**
     * @return  Returns the short date string representing the current date.
     */
    public String toShortDateString()
    {
        // Short date style from the shared cache.
        return format("d");
    }

    /**
     * @return Returns the long time string representing the current date.
     */
    public String toLongTimeString()
    {
        // Medium time style from the shared cache.
        return format("T");
    }

    /**
     * @return Returns the short time string representing the current date.
     */
    public String toShortTimeString()
    {
        // Short time style from the shared cache.
        return format("t");
    }

    /**
     * @return Returns a string in RFC 1123 format of the current date. 
     */
    public String toRfc1123String()
    {
        // English names, printed in GMT.
        return format("r");
    }

    /**
     * @return Returns the date value in ticks.
     */
    public long toTicks() {
        this.ensureCalendar();

        int offset = 0;

        // A utc instance gets back the offset toUtc removed, so the ticks describe the real
        // instant.
        if (utc) {
            offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);  
        }

        // Example: the Unix epoch with no fraction gives 621355968000000000.
        return DateFormatter.millisToTicks(this.calendar.getTimeInMillis() + offset, this.fractionalTicks);
    }

    /**
     * @return Returns the year of the current date
     */
    public int getYear()    
    {
        this.ensureCalendar();
        // Calendar.YEAR counts within the era, so 1 BC gives 1.
        return calendar.get(Calendar.YEAR);      
    }

    /**
     * @return Returns the year of the current week.
     */
    public int getWeekYear()    
    {
        // Moves a copy to the Thursday of the same Monday-started week and returns that Thursday's
        // year, the ISO week-numbering year. Example: Wednesday 31 December 2008 moves 4 - 3 = 1
        // day to 1 January 2009, so the week year is 2009; this instance is not changed.
        DateFormatter tempDate = new DateFormatter(this.toTicks());
        tempDate.addDays(4 - tempDate.getIsoDayOfWeek());
        return tempDate.getYear();
    }    

    /**
     * @return Returns the quarter of the current date.
     */
    public int getQuarter()    
    {
        // Months 1 to 3 give 1, 4 to 6 give 2, 7 to 9 give 3 and 10 to 12 give 4.
        int month = getMonth();

        if (month >= 10) {
            return 4;                
        }
        else if (month >= 7) {
            return 3;                
        }
        else if (month >= 4) {
            return 2;                
        }

        return 1;
    }    

    /**
     * @return Returns the month of the current date
     */
    public int getMonth()
    {
        this.ensureCalendar();
        // Calendar months start at 0, so January gives 1.
        return calendar.get(Calendar.MONTH) + 1;       
    }

    /**
     * @return Returns the day of the current date
     */
    public int getDay()
    {
        this.ensureCalendar();
        return calendar.get(Calendar.DATE);       
    }

    /**
     * @return Returns the day of the week for the current date
     */
    public int getDayOfWeek()
    {
        this.ensureCalendar();
        int dayOfWeek = 0;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 for Sunday to 6
        // for Saturday.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;           

        return dayOfWeek;               
    }

    /**
     * @return Returns a number that represents the day of the week of the current Date.
     */
    public int getIsoDayOfWeek()
    {
        int dayOfWeek = getDayOfWeek();

        // ISO numbering: Monday stays 1 and Sunday moves from 0 to 7.
        if (dayOfWeek == 0) {
            dayOfWeek = 7;               	
        }

        return dayOfWeek;           
    }

    /**
     * @return Returns the day ordinal of the month (for example, 3 if the date was March 16)
     */
    public int getDayOfWeekInMonth()
    {
        this.ensureCalendar();
        return calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);       
    }

    /**
     * @return Returns the calendar's week of the current year
     */
    public int getCalendarWeekOfYear()
    {
        this.ensureCalendar();
        // For calendars set up by configureCalendar, week 1 is the first week lying wholly in the
        // year, starting on the first day of week of the default locale.
        return calendar.get(Calendar.WEEK_OF_YEAR);       
    }  

    /**
     * @return Returns the ISO week of the current year
     */
    public int getWeekOfYear()
    {
        // ISO week formula with Monday 1 to Sunday 7. Example: Monday 3 January 2011 gives (3 - 1
        // + 10) / 7 = 1.
        int weekOfYear = (this.getDayOfYear() - this.getIsoDayOfWeek() + 10) / 7;           

        // 0 means the last ISO week of the previous year, found from 31 December of that year:
        // Saturday 1 January 2011 gives (1 - 6 + 10) / 7 = 0, and Friday 31 December 2010 gives
        // (365 - 5 + 10) / 7 = 52.
        if (weekOfYear == 0) {
            return new DateFormatter(this.getYear() - 1, 12, 31, 0, 0, 0).getWeekOfYear();               	
        }

        // 53 is kept only if the week's Thursday falls in this year: Wednesday 31 December 2008
        // gives (366 - 3 + 10) / 7 = 53, but its week year is 2009, so the result is week 1.
        if (weekOfYear == 53 && this.getWeekYear() != this.getYear()) {
            weekOfYear = 1;                	
        }

        return weekOfYear;               
    }      

    /**
     * @return Returns the day of the year of the current date
     */
    public int getDayOfYear()
    {
        this.ensureCalendar();
        return calendar.get(Calendar.DAY_OF_YEAR);       
    }  

    /**
     * @return Returns the number of days in the month
     */
    public int getDaysInMonth() {
        this.ensureCalendar();
        // The length of this month, e.g. 29 for February 2012.
        return calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * @return Returns the hour of the current date
     */
    public int getHour()
    {
        this.ensureCalendar();
        return calendar.get(Calendar.HOUR_OF_DAY);       
    }

    /**
     * @return Returns the minute of the current date
     */
    public int getMinute()
    {
        this.ensureCalendar();
        return calendar.get(Calendar.MINUTE);       
    }    

    /**
     * @return Returns the second of the current date
     */
    public int getSecond()
    {
        this.ensureCalendar();
        return calendar.get(Calendar.SECOND);       
    }    

    /**
     * @return Returns the millisecond of the current date
     */
    public int getMillisecond()
    {
        this.ensureCalendar();
        return calendar.get(Calendar.MILLISECOND);   
    }     

    /**
     * @return Returns the Date represented by this instance.
     */
    public Date toJavaDate()
    {
        // Returns the held Date object itself when no calendar has been built, otherwise a new
        // Date from the calendar; a utc shift is not undone here.
        if (this.date != null) {
            return this.date;                
        }

        return calendar.getTime();
    }

    public long getTime()
    {
        // Milliseconds of toJavaDate, without the offset toUnixMillis adds back for utc instances.
        return toJavaDate().getTime();
    }

    /**
     * @param value Attaches an integer value to the date
     */
    public void setTag(int value) {
        this.tag = value;
    }

    /**
     * @return Returns an integer value attached to the date
     */
    public int getTag() {
        return this.tag;
    }    

    private static String normalizeInput(String value)
    {
        // null and empty come back unchanged.
        if (JsonUtil.isNullOrEmpty(value)) {
            return value;
        }

        value = value.trim();

        // Short values and values JsonUtil.isNumeric accepts in its true mode but not its false
        // mode skip the fraction cut.
        if (value.length() > 10 && !(JsonUtil.isNumeric(value, true) && !JsonUtil.isNumeric(value, false))) {
            // The Java SDK cannot handle more than 3 fraction digits.
            int decPlace = (value.lastIndexOf('.') + 1);
            if (decPlace > 0) {
                // Collects the actual fractional digits.
                StringBuilder buffer = new StringBuilder();
                // Uses the last '.' of the string. Example: "2012-05-25 13:39:04.0161234" keeps
                // "016" and drops "1234", giving "2012-05-25 13:39:04.016"; text after the digits,
                // such as " +0800", is kept.
                int fracPlace = decPlace;
                int digitCount = 0;

                while( 
                    decPlace < value.length() && 
                    value.charAt(decPlace) >= '0' && 
                    value.charAt(decPlace) <= '9'
                ) {            	
                    if (buffer.length() < 3) {
                        buffer.append(value.charAt(decPlace));
                    }

                    decPlace++;
                    digitCount++;
                }

                if (digitCount > buffer.length()) {
                    value = value.substring(0, fracPlace) + buffer.toString() + ((digitCount + fracPlace) < value.length() ? value.substring(fracPlace + digitCount) : EMPTY_STRING);
                }
            }
        }

        if (value.length() > 10) {
            // Attempts to ensure that the time zone's offset, if present, is in a pattern that can be parsed.
            String tz = value.substring(value.length() - 6);
            int plus = tz.lastIndexOf("+");
            int minus = tz.lastIndexOf("-");
            int col = tz.lastIndexOf(":");

            // single-digit hour offset such as "+5"
            if (plus == 4 || minus == 4) {
                // Example: "10:42:45+5" has tz "2:45+5", rebuilt as "2:45+0500".
                tz = tz.substring(0, 5) + '0' + tz.substring(5) + "00";
                value = value.substring(0, value.length() - 6) + tz;
            }
            // hour-only offset such as "+05"
            else if (plus == 3 || minus == 3) {
                // Example: "+05" at the end becomes "+0500".
                tz = tz + "00";
                value = value.substring(0, value.length() - 6) + tz;
            }
            // offset such as "+5:30"
            else if ((plus == 1 || minus == 1) && col == 3) {
                // Example: tz "5+5:30" becomes "5+0530".
                tz =tz.substring(0, 2) + '0' + tz.substring(2, 3) + tz.substring(4);
                value = value.substring(0, value.length() - 6) + tz;
            }    		
            // offset such as "+05:30", unless it follows "GMT"
            else if ((plus == 0 || minus == 0) && col == 3) {
                // Example: "+05:30" becomes "+0530", but "GMT+05:30" is left as is, a form the
                // general zone pattern reads.
                if ( ! "GMT".equals(value.substring(value.length() - 9, value.length() -6)) ) {
                    tz = tz.substring(0, 3) + tz.substring(4);
                    value = value.substring(0, value.length() - 6) + tz;
                }
            }

            // trailing "Z", which is equivalent to "+0000"
            else if (tz.charAt(tz.length() - 1) == 'Z') {
                // Example: tz "42:45Z" becomes "42:45+0000", so "2012-06-09T10:42:45Z" ends in
                // "+0000".
                tz = tz.substring(0, 5) + "+0000";
                value = value.substring(0, value.length() - 6) + tz;
            }
            // "UT", which the Java patterns don't know, is "+0000" too
            else if (tz.endsWith(" UT")) {
                // Example: "02:03:05 UT" becomes "02:03:05 +0000".
                value = value.substring(0, value.length() - 2) + "+0000";
            }
            // a military zone letter: A to M (no J) are +1 to +12 hours, N to Y are -1 to -12
            else if (tz.charAt(4) == ' ' && tz.charAt(5) >= 'A' && tz.charAt(5) <= 'Y' && tz.charAt(5) != 'J') {
                char c = tz.charAt(5);
                // 'A' gives 1, 'I' 9, 'K' 10 ('J' is skipped), 'M' 12, 'N' -1 and 'Y' -12;
                // "02:03:05 A" becomes "02:03:05 +0100" and "02:03:05 N" becomes "02:03:05 -0100".
                // 'Z' never gets here because the branch for a trailing Z comes first.
                int hours = c < 'J' ? c - 'A' + 1 : c <= 'M' ? c - 'A' : 'M' - c;
                value = value.substring(0, value.length() - 1) + String.format("%+03d00", hours);
            }
        }

        return value;
    }
    
    public static DateFormatter fromUnixSeconds(long secondsSinceEpoch, boolean customLocale) {
        // Seconds times 1000; the flag is passed on as useLocalTime.
        return fromUnixMillis(secondsSinceEpoch * 1000, customLocale);
    }

    public static DateFormatter fromUnixMillis(long millisecondsSinceEpoch, boolean useLocalTime) {
        DateFormatter result = new DateFormatter(1970,1,1,0,0,0,0);
        result.calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The instant is exactly the given count from the epoch; the zone only affects how fields
        // are read.
        result.calendar.setTimeInMillis(millisecondsSinceEpoch);
        // useLocalTime keeps the instant and reads fields in the default zone; otherwise toUtc
        // shifts it so it prints the UTC wall clock and marks it utc.
        if (useLocalTime) {
            result.calendar.setTimeZone(TimeZone.getDefault());                  		
        }
        else {
            result = result.toUtc();
        }

        return result;
    }

    public static DateFormatter fromTicks(long ticks, boolean useLocalTime) {
        DateFormatter result = new DateFormatter(ticks, false);
        result.calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Same choice as fromUnixMillis: default-zone fields, or a toUtc-shifted copy marked utc.
        if (useLocalTime) {
            result.calendar.setTimeZone(TimeZone.getDefault());                 		
        }
        else {
            result = result.toUtc();
        }

        return result;
    }

    public long toUnixSeconds() {
        // Truncates toward zero, so -1500 ms gives -1.
        return (this.toUnixMillis() / 1000);
    }                     

    /**
     * A utc instance holds an instant that toUtc moved back, so the zone and DST offsets are added
     * back, as toTicks does.
     */
    public long toUnixMillis() {
        this.ensureCalendar();
        int offset = 0;

        // Example: with a +02:00 zone a utc instance holding 08:00Z returns the millis of 10:00Z.
        if (utc) {
            offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        }

        return calendar.getTime().getTime() + offset;
    } 

    /**
     * Reads the number inside "Date(...)" as Unix milliseconds. That number is turned into .NET
     * ticks and taken as local wall-clock time, and then a trailing offset is added. Example:
     * "-0400" adds -4 hours and "+0530" adds 5 hours 30 minutes; a leading '-' is the sign of the
     * milliseconds, not an offset. If the shift crosses a DST change, the difference in zone offset is
     * added back. Any failure returns the instance for tick 0 in GMT instead of throwing.
     */
    public static DateFormatter fromJsonDate(String value) {
        DateFormatter result = null;

        try {
            // A JSON date value can contain a time zone offset, such as { "marketOpen" : "\/Date(1367060613250-0400)\/", "marketOpenLong": "\/Date(1367060613250+0530)\/", ... }.
            String localTimeZone = value;
            
            int pos = value.indexOf("Date(");

            if (pos >= 0) {
                // Text between "Date(" and the first ')', e.g. "1367060613250-0400".
                localTimeZone = value.substring(pos + 5, value.indexOf(")"));
            }
            
            // The last '+', or failing that the last '-', starts the offset.
            int timeZonePos = localTimeZone.lastIndexOf("+");

            if (timeZonePos < 0) {
                timeZonePos = localTimeZone.lastIndexOf("-");                
            }
            if (timeZonePos == 0) {
                timeZonePos = -1; // a leading '-' is the sign of the milliseconds
            }
            
            long milliseconds = 0;
            if (timeZonePos > -1) {
                milliseconds = JsonUtil.toLong(localTimeZone.substring(0, timeZonePos), 0L);
            }
            else {
                milliseconds = JsonUtil.toLong(localTimeZone, 0L);
            }
            
            // Unix milliseconds become .NET ticks and go to the localTime constructor, so the
            // count is taken as local wall-clock time.
            long ticks = (milliseconds + 62135596800000l) * 10000;
            result = new DateFormatter(ticks, false, true);
            // Zone offset at the instant before the shift, compared with the one after it.
            int dst_before = result.calendar.getTimeZone().getOffset(result.calendar.getTime().getTime());
            
            if (timeZonePos > -1) {
                String offsetText = localTimeZone.substring(timeZonePos);
                int offset = JsonUtil.toInt(offsetText);
                // Example: "-0400" is -400, and -400 / 100 * 60 + -400 % 100 = -240 minutes;
                // "+0530" is 530, giving 5 * 60 + 30 = 330.
                result.addMinutes(offset / 100 * 60 + offset % 100);
            }
            
            int dst_after = result.calendar.getTimeZone().getOffset(result.calendar.getTime().getTime());	
            
            // When the shift crosses a DST change, the offset difference is added back so the
            // wall-clock shift stays exactly the given offset.
            if (dst_after != dst_before) {  	
                result.addMilliseconds(dst_before - dst_after);
            }
        } 
        catch (Exception e) {
            result = new DateFormatter(0, false, false);
        }

        return result;
    } 

    /**
     * Parses with the JVM default locale, reading zone-less text in the default zone, then reads
     * the parsed wall-clock time as a time in timeZoneString through toTimeZone. Example:
     * "2001-01-04 12:00" with "Asia/Tokyo" gives the instant of 12:00 in Tokyo.
     */
    public static DateFormatter parseInTimeZone(String dateString, String timeZoneString) 
    throws JsonException {
        DateFormatter date = new DateFormatter(1970,1,1,0,0,0,0);      
        date = date.parseAny(dateString, false, true);        
        return DateFormatter.convertToTimeZone(date, timeZoneString);   
    }

    public static DateFormatter convertToTimeZone(DateFormatter date, String timeZoneString) 
    throws JsonException {
        DateFormatter tempDate = new DateFormatter(date.toJavaDate());
        // Accepts Olson ids and Windows names; an unresolvable name throws.
        return date.toTimeZone(DateFormatter.getTimeZoneById(timeZoneString));
    }        

    public static TimeZone getTimeZoneById(String id)
    throws JsonException {
        // TimeZone.getTimeZone returns GMT for an unknown id, which the test below uses to detect
        // a miss. "GMT" is matched in any case, "UTC" only in exactly that spelling.
        TimeZone tz = TimeZone.getTimeZone(id);     

        // Unknown ids resolve to GMT, so try them as Windows time zone names.
        if (! id.equalsIgnoreCase("GMT") && ! id.equals("UTC") && tz.getID().equals("GMT")) {
            // Example: "Eastern Standard Time" is unknown to Java, maps to "America/New_York" and
            // resolves; a name in neither table throws from windowsToOlson.
            tz = TimeZone.getTimeZone(windowsToOlson(id));

            if (tz.getID().equals("GMT")) {
                throw new BulkException("Unable to resolve the timezone \"" + id + "\" to one recognized by the system."); 
            }
        }

        return tz;
    } 
    
    /**
     * Fills olsonToWindows, windowsToOlson and windowsAliases once. A flag set after all three
     * tables are filled is tested first, and the size test under LOCK makes a thread that waited
     * while another thread loaded the tables return without putting the entries again.
     */
    private static void initWindowsMappings() {
        if (windowsMappingsLoaded) {
            return;   
        }  
        
        synchronized (LOCK) {
            if (DateFormatter.olsonToWindows.size() == 622) {
                return;   
            }  

            // Olson ids, legacy aliases such as "Asia/Calcutta" and "US/Eastern" included, each
            // mapped to one Windows name; lookups are exact and case-sensitive.
            DateFormatter.olsonToWindows.put("Africa/Abidjan", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Accra", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Addis_Ababa", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Algiers", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Asmara", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Asmera", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Bamako", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Bangui", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Banjul", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Bissau", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Blantyre", "South Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Brazzaville", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Bujumbura", "South Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Cairo", "Egypt Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Casablanca", "Morocco Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Ceuta", "Romance Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Conakry", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Dakar", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Dar_es_Salaam", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Djibouti", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Douala", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/El_Aaiun", "Morocco Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Freetown", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Gaborone", "South Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Harare", "South Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Johannesburg", "South Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Juba", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Kampala", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Khartoum", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Kigali", "South Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Kinshasa", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Lagos", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Libreville", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Lome", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Luanda", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Lubumbashi", "South Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Lusaka", "South Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Malabo", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Maputo", "South Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Maseru", "South Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Mbabane", "South Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Mogadishu", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Monrovia", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Nairobi", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Ndjamena", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Niamey", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Nouakchott", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Ouagadougou", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Porto-Novo", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Sao_Tome", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Timbuktu", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Tripoli", "Libya Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Tunis", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Africa/Windhoek", "Namibia Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Adak", "Aleutian Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Anchorage", "Alaskan Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Anguilla", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Antigua", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Araguaina", "Tocantins Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/Buenos_Aires", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/Catamarca", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/ComodRivadavia", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/Cordoba", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/Jujuy", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/La_Rioja", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/Mendoza", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/Rio_Gallegos", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/Salta", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/San_Juan", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/San_Luis", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/Tucuman", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Argentina/Ushuaia", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Aruba", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Asuncion", "Paraguay Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Atikokan", "SA Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Atka", "Aleutian Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Bahia", "Bahia Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Bahia_Banderas", "Central Standard Time (Mexico)"); 
            DateFormatter.olsonToWindows.put("America/Barbados", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Belem", "SA Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Belize", "Central America Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Blanc-Sablon", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Boa_Vista", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Bogota", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Boise", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Buenos_Aires", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Cambridge_Bay", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Campo_Grande", "Central Brazilian Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Cancun", "Eastern Standard Time (Mexico)"); 
            DateFormatter.olsonToWindows.put("America/Caracas", "Venezuela Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Catamarca", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Cayenne", "SA Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Cayman", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Chicago", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Chihuahua", "Mountain Standard Time (Mexico)"); 
            DateFormatter.olsonToWindows.put("America/Coral_Harbour", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Cordoba", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Costa_Rica", "Central America Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Creston", "US Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Cuiaba", "Central Brazilian Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Curacao", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Danmarkshavn", "UTC"); 
            DateFormatter.olsonToWindows.put("America/Dawson", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Dawson_Creek", "US Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Denver", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Detroit", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Dominica", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Edmonton", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Eirunepe", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/El_Salvador", "Central America Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Ensenada", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Fort_Wayne", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Fort_Nelson", "US Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Fortaleza", "SA Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Glace_Bay", "Atlantic Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Godthab", "Greenland Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Goose_Bay", "Atlantic Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Grand_Turk", "Turks And Caicos Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Grenada", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Guadeloupe", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Guatemala", "Central America Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Guayaquil", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Guyana", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Halifax", "Atlantic Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Havana", "Cuba Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Hermosillo", "US Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Indiana/Indianapolis", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Indiana/Knox", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Indiana/Marengo", "US Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Indiana/Petersburg", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Indiana/Tell_City", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Indiana/Vevay", "US Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Indiana/Vincennes", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Indiana/Winamac", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Indianapolis", "US Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Inuvik", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Iqaluit", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Jamaica", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Jujuy", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Juneau", "Alaskan Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Kentucky/Louisville", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Kentucky/Monticello", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Knox_IN", "Central America Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Kralendijk", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/La_Paz", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Lima", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Los_Angeles", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Louisville", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Lower_Princes", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Maceio", "SA Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Managua", "Central America Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Manaus", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Marigot", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Martinique", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Matamoros", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Mazatlan", "Mountain Standard Time (Mexico)"); 
            DateFormatter.olsonToWindows.put("America/Mendoza", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Menominee", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Merida", "Central Standard Time (Mexico)"); 
            DateFormatter.olsonToWindows.put("America/Metlakatla", "Alaskan Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Mexico_City", "Central Standard Time (Mexico)"); 
            DateFormatter.olsonToWindows.put("America/Miquelon", "Saint Pierre Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Moncton", "Atlantic Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Monterrey", "Central Standard Time (Mexico)"); 
            DateFormatter.olsonToWindows.put("America/Montevideo", "Montevideo Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Montreal", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Montserrat", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Nassau", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/New_York", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Nipigon", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Nome", "Alaskan Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Noronha", "UTC-02"); 
            DateFormatter.olsonToWindows.put("America/North_Dakota/Beulah", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/North_Dakota/Center", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/North_Dakota/New_Salem", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Ojinaga", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Panama", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Pangnirtung", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Paramaribo", "SA Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Phoenix", "US Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Port-au-Prince", "Haiti Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Port_of_Spain", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Porto_Acre", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Porto_Velho", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Puerto_Rico", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Rainy_River", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Rankin_Inlet", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Recife", "SA Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Regina", "Canada Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Resolute", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Rio_Branco", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Rosario", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Santa_Isabel", "Pacific Standard Time (Mexico)"); 
            DateFormatter.olsonToWindows.put("America/Santarem", "SA Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Santiago", "Pacific SA Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Santo_Domingo", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Sao_Paulo", "E. South America Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Scoresbysund", "Azores Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Shiprock", "US Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Sitka", "Alaskan Standard Time"); 
            DateFormatter.olsonToWindows.put("America/St_Barthelemy", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/St_Johns", "Newfoundland Standard Time"); 
            DateFormatter.olsonToWindows.put("America/St_Kitts", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/St_Lucia", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/St_Thomas", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/St_Vincent", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Swift_Current", "Canada Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Tegucigalpa", "Central America Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Thule", "Atlantic Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Thunder_Bay", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Tijuana", "Pacific Standard Time (Mexico)"); 
            DateFormatter.olsonToWindows.put("America/Toronto", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Tortola", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Vancouver", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Virgin", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Whitehorse", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Winnipeg", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Yakutat", "Alaskan Standard Time"); 
            DateFormatter.olsonToWindows.put("America/Yellowknife", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("Antarctica/Casey", "Central Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Antarctica/Davis", "SE Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Antarctica/DumontDUrville", "West Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Antarctica/Macquarie", "Central Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Antarctica/Mawson", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Antarctica/McMurdo", "New Zealand Standard Time"); 
            DateFormatter.olsonToWindows.put("Antarctica/Palmer", "Pacific SA Standard Time"); 
            DateFormatter.olsonToWindows.put("Antarctica/Rothera", "SA Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Antarctica/South_Pole", "New Zealand Standard Time"); 
            DateFormatter.olsonToWindows.put("Antarctica/Syowa", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Antarctica/Vostok", "Central Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Arctic/Longyearbyen", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Aden", "Arab Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Almaty", "Central Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Amman", "Jordan Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Anadyr", "Russia Time Zone 11"); 
            DateFormatter.olsonToWindows.put("Asia/Aqtau", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Aqtobe", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Ashgabat", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Ashkhabad", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Atyrau", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Baghdad", "Arabic Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Bahrain", "Arab Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Baku", "Azerbaijan Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Bangkok", "SE Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Barnaul", "Altai Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Beirut", "Middle East Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Bishkek", "Central Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Brunei", "Singapore Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Calcutta", "India Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Chita", "Transbaikal Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Choibalsan", "Ulaanbaatar Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Chongqing", "Ulaanbaatar Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Chungking", "Ulaanbaatar Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Colombo", "Sri Lanka Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Dacca", "Bangladesh Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Damascus", "Syria Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Dhaka", "Bangladesh Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Dili", "Tokyo Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Dubai", "Arabian Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Dushanbe", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Gaza", "West Bank Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Harbin", "China Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Hebron", "West Bank Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Ho_Chi_Minh", "SE Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Hong_Kong", "China Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Hovd", "W. Mongolia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Irkutsk", "North Asia East Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Istanbul", "SE Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Jakarta", "SE Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Jayapura", "Tokyo Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Jerusalem", "Israel Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Kabul", "Afghanistan Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Kamchatka", "Russia Time Zone 11"); 
            DateFormatter.olsonToWindows.put("Asia/Karachi", "Pakistan Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Kashgar", "China Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Kathmandu", "Nepal Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Katmandu", "Nepal Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Khandyga", "Yakutsk Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Kolkata", "India Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Krasnoyarsk", "North Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Kuala_Lumpur", "Singapore Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Kuching", "Singapore Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Kuwait", "Arab Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Macao", "China Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Macau", "China Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Magadan", "Magadan Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Makassar", "Singapore Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Manila", "Singapore Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Muscat", "Arabian Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Nicosia", "GTB Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Novokuznetsk", "North Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Novosibirsk", "N. Central Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Omsk", "Omsk Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Oral", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Phnom_Penh", "SE Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Pontianak", "SE Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Pyongyang", "North Korea Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Qatar", "Arab Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Qyzylorda", "Central Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Rangoon", "Myanmar Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Riyadh", "Arab Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Saigon", "SE Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Sakhalin", "Sakhalin Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Samarkand", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Seoul", "Korea Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Shanghai", "China Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Singapore", "Singapore Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Srednekolymsk", "Russia Time Zone 10"); 
            DateFormatter.olsonToWindows.put("Asia/Taipei", "Taipei Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Tashkent", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Tbilisi", "Georgian Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Tehran", "Iran Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Tel_Aviv", "Israel Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Thimbu", "Bangladesh Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Thimphu", "Bangladesh Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Tokyo", "Tokyo Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Tomsk", "Tomsk Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Ujung_Pandang", "Singapore Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Ulaanbaatar", "Ulaanbaatar Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Ulan_Bator", "Ulaanbaatar Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Urumqi", "Central Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Ust-Nera", "Vladivostok Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Vientiane", "SE Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Vladivostok", "Vladivostok Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Yakutsk", "Yakutsk Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Yekaterinburg", "Ekaterinburg Standard Time"); 
            DateFormatter.olsonToWindows.put("Asia/Yerevan", "Caucasus Standard Time"); 
            DateFormatter.olsonToWindows.put("Atlantic/Azores", "Azores Standard Time"); 
            DateFormatter.olsonToWindows.put("Atlantic/Bermuda", "Atlantic Standard Time"); 
            DateFormatter.olsonToWindows.put("Atlantic/Canary", "GMT Standard Time"); 
            DateFormatter.olsonToWindows.put("Atlantic/Cape_Verde", "Cape Verde Standard Time"); 
            DateFormatter.olsonToWindows.put("Atlantic/Faeroe", "GMT Standard Time"); 
            DateFormatter.olsonToWindows.put("Atlantic/Faroe", "GMT Standard Time"); 
            DateFormatter.olsonToWindows.put("Atlantic/Jan_Mayen", "Central Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Atlantic/Madeira", "GMT Standard Time"); 
            DateFormatter.olsonToWindows.put("Atlantic/Reykjavik", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Atlantic/South_Georgia", "UTC-02"); 
            DateFormatter.olsonToWindows.put("Atlantic/St_Helena", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Atlantic/Stanley", "SA Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/ACT", "E. Australia Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Adelaide", "Cen. Australia Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Brisbane", "E. Australia Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Broken_Hill", "Cen. Australia Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Canberra", "E. Australia Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Currie", "Tasmania Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Darwin", "AUS Central Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Eucla", "Aus Central W. Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Hobart", "Tasmania Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/LHI", "Lord Howe Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Lindeman", "E. Australia Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Lord_Howe", "Lord Howe Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Melbourne", "AUS Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/NSW", "AUS Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/North", "AUS Central Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Perth", "W. Australia Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Queensland", "AUS Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/South", "AUS Central Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Sydney", "AUS Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Tasmania", "AUS Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Victoria", "AUS Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/West", "W. Australia Standard Time"); 
            DateFormatter.olsonToWindows.put("Australia/Yancowinna", "AUS Central Standard Time"); 
            DateFormatter.olsonToWindows.put("Brazil/Acre", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Brazil/DeNoronha", "UTC-02"); 
            DateFormatter.olsonToWindows.put("Brazil/East", "SA Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Brazil/West", "SA Western Standard Time"); 
            // Ids without a region prefix, such as "CET" and "EST5EDT", follow the regional
            // groups.
            DateFormatter.olsonToWindows.put("CET", "Central Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("CST6CDT", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("Canada/Atlantic", "Atlantic Standard Time"); 
            DateFormatter.olsonToWindows.put("Canada/Central", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("Canada/East-Saskatchewan", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("Canada/Eastern", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Canada/Mountain", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("Canada/Newfoundland", "Newfoundland Standard Time"); 
            DateFormatter.olsonToWindows.put("Canada/Pacific", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Canada/Saskatchewan", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("Canada/Yukon", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Chile/Continental", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Chile/EasterIsland", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Cuba", "Cuba Standard Time"); 
            DateFormatter.olsonToWindows.put("EET", "E. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("EST5EDT", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Egypt", "Egypt Standard Time"); 
            DateFormatter.olsonToWindows.put("Eire", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT", "UTC"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+0", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+1", "Cape Verde Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+10", "Hawaiian Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+11", "UTC-11"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+12", "Dateline Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+2", "UTC-02"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+3", "SA Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+4", "SA Western Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+5", "SA Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+6", "Central America Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+7", "US Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+8", "UTC-08"); 
            DateFormatter.olsonToWindows.put("Etc/GMT+9", "UTC-09"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-0", "UTC-09"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-1", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-10", "West Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-11", "Central Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-12", "UTC+12"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-13", "Tonga Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-14", "Line Islands Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-2", "South Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-3", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-4", "Arabian Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-5", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-6", "Central Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-7", "SE Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-8", "Singapore Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT-9", "Tokyo Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/GMT0", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/Greenwich", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Etc/UCT", "UTC"); 
            DateFormatter.olsonToWindows.put("Etc/Universal", "UTC"); 
            DateFormatter.olsonToWindows.put("Etc/Zulu", "UTC"); 
            DateFormatter.olsonToWindows.put("Europe/Amsterdam", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Andorra", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Astrakhan", "Astrakhan Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Athens", "GTB Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Belfast", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Belgrade", "Central Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Berlin", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Bratislava", "Central Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Brussels", "Romance Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Bucharest", "GTB Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Budapest", "Central Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Busingen", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Chisinau", "E. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Copenhagen", "Romance Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Dublin", "GMT Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Gibraltar", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Guernsey", "GMT Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Helsinki", "FLE Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Isle_of_Man", "GMT Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Istanbul", "Turkey Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Jersey", "GMT Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Kaliningrad", "Kaliningrad Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Kiev", "FLE Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Kirov", "Russian Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Lisbon", "GMT Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Ljubljana", "Central Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/London", "GMT Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Luxembourg", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Madrid", "Romance Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Malta", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Mariehamn", "FLE Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Minsk", "Belarus Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Monaco", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Moscow", "Russian Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Nicosia", "E. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Oslo", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Paris", "Romance Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Podgorica", "Central Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Prague", "Central Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Riga", "FLE Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Rome", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Samara", "Russia Time Zone 3"); 
            DateFormatter.olsonToWindows.put("Europe/San_Marino", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Sarajevo", "Central European Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Saratov", "Astrakhan Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Simferopol", "Russian Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Skopje", "Central European Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Sofia", "FLE Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Stockholm", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Tallinn", "FLE Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Tirane", "Central Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Tiraspol", "E. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Ulyanovsk", "Astrakhan Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Uzhgorod", "FLE Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Vaduz", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Vatican", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Vienna", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Vilnius", "FLE Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Volgograd", "Russian Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Warsaw", "Central European Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Zagreb", "Central European Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Zaporozhye", "FLE Standard Time"); 
            DateFormatter.olsonToWindows.put("Europe/Zurich", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("GB", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("GB-Eire", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("GMT", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("GMT0", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Greenwich", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Hongkong", "China Standard Time"); 
            DateFormatter.olsonToWindows.put("Iceland", "Greenwich Standard Time"); 
            DateFormatter.olsonToWindows.put("Indian/Antananarivo", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Indian/Chagos", "Central Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Indian/Christmas", "SE Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Indian/Cocos", "Myanmar Standard Time"); 
            DateFormatter.olsonToWindows.put("Indian/Comoro", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Indian/Kerguelen", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Indian/Mahe", "Mauritius Standard Time"); 
            DateFormatter.olsonToWindows.put("Indian/Maldives", "West Asia Standard Time"); 
            DateFormatter.olsonToWindows.put("Indian/Mauritius", "Mauritius Standard Time"); 
            DateFormatter.olsonToWindows.put("Indian/Mayotte", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("Indian/Reunion", "Mauritius Standard Time"); 
            DateFormatter.olsonToWindows.put("Iran", "Iran Standard Time"); 
            DateFormatter.olsonToWindows.put("Israel", "Israel Standard Time"); 
            DateFormatter.olsonToWindows.put("Jamaica", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("Japan", "Tokyo Standard Time"); 
            DateFormatter.olsonToWindows.put("Kwajalein", "UTC+12"); 
            DateFormatter.olsonToWindows.put("Libya", "E. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("MST7MDT", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("Mexico/BajaNorte", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Mexico/BajaSur", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("Mexico/General", "Central Standard Time (Mexico)"); 
            DateFormatter.olsonToWindows.put("NZ", "New Zealand Standard Time"); 
            DateFormatter.olsonToWindows.put("NZ-CHAT", "Chatham Islands Standard Time"); 
            DateFormatter.olsonToWindows.put("Navajo", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("PRC", "China Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Apia", "Samoa Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Auckland", "New Zealand Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Bougainville", "Bougainville Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Chatham", "Chatham Islands Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Chuuk", "West Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Easter", "Easter Island Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Efate", "Central Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Enderbury", "Tonga Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Fakaofo", "Tonga Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Fiji", "Fiji Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Funafuti", "UTC+12"); 
            DateFormatter.olsonToWindows.put("Pacific/Galapagos", "Central America Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Gambier", "UTC-09"); 
            DateFormatter.olsonToWindows.put("Pacific/Guadalcanal", "Central Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Guam", "West Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Honolulu", "Hawaiian Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Johnston", "Hawaiian Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Kiritimati", "Line Islands Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Kosrae", "Central Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Kwajalein", "UTC+12"); 
            DateFormatter.olsonToWindows.put("Pacific/Majuro", "UTC+12"); 
            DateFormatter.olsonToWindows.put("Pacific/Marquesas", "Marquesas Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Midway", "UTC-11"); 
            DateFormatter.olsonToWindows.put("Pacific/Nauru", "UTC+12"); 
            DateFormatter.olsonToWindows.put("Pacific/Niue", "UTC-11"); 
            DateFormatter.olsonToWindows.put("Pacific/Norfolk", "Norfolk Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Noumea", "Central Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Pago_Pago", "UTC-11"); 
            DateFormatter.olsonToWindows.put("Pacific/Palau", "Tokyo Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Pitcairn", "UTC-08"); 
            DateFormatter.olsonToWindows.put("Pacific/Pohnpei", "Central Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Ponape", "Central Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Port_Moresby", "West Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Rarotonga", "Hawaiian Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Saipan", "West Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Samoa", "UTC-11"); 
            DateFormatter.olsonToWindows.put("Pacific/Tahiti", "Hawaiian Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Tarawa", "UTC+12"); 
            DateFormatter.olsonToWindows.put("Pacific/Tongatapu", "Tonga Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Truk", "West Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Pacific/Wake", "UTC+12"); 
            DateFormatter.olsonToWindows.put("Pacific/Wallis", "UTC+12"); 
            DateFormatter.olsonToWindows.put("Pacific/Yap", "West Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("PST8PDT", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("Poland", "Central European Standard Time"); 
            DateFormatter.olsonToWindows.put("Portugal", "GMT Standard Time"); 
            DateFormatter.olsonToWindows.put("ROK", "Korea Standard Time"); 
            DateFormatter.olsonToWindows.put("Singapore", "Singapore Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/AST4", "Atlantic Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/AST4ADT", "Atlantic Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/CST6", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/CST6CDT", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/EST5", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/EST5EDT", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/HST10", "Hawaiian Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/MST7", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/MST7MDT", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/PST8", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/PST8PDT", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/YST9", "Alaskan Standard Time"); 
            DateFormatter.olsonToWindows.put("SystemV/YST9YDT", "Alaskan Standard Time"); 
            DateFormatter.olsonToWindows.put("Turkey", "Turkey Standard Time"); 
            DateFormatter.olsonToWindows.put("UCT", "UTC"); 
            DateFormatter.olsonToWindows.put("US/Alaska", "Alaskan Standard Time"); 
            DateFormatter.olsonToWindows.put("US/Aleutian", "Aleutian Standard Time"); 
            DateFormatter.olsonToWindows.put("US/Arizona", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("US/Central", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("US/East-Indiana", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("US/Eastern", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("US/Hawaii", "Hawaiian Standard Time"); 
            DateFormatter.olsonToWindows.put("US/Indiana-Starke", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("US/Michigan", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("US/Mountain", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("US/Pacific", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("US/Pacific-New", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("US/Samoa", "Samoa Standard Time"); 
            DateFormatter.olsonToWindows.put("UTC", "UTC"); 
            DateFormatter.olsonToWindows.put("Universal", "UTC"); 
            DateFormatter.olsonToWindows.put("W-SU", "Russian Standard Time"); 
            DateFormatter.olsonToWindows.put("WET", "W. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("Zulu", "UTC"); 
            // Three-letter ids come last.
            DateFormatter.olsonToWindows.put("EST", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("HST", "Hawaiian Standard Time"); 
            DateFormatter.olsonToWindows.put("MST", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("ACT", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("AET", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("AGT", "Argentina Standard Time"); 
            DateFormatter.olsonToWindows.put("ART", "E. Europe Standard Time"); 
            DateFormatter.olsonToWindows.put("AST", "Alaskan Standard Time"); 
            DateFormatter.olsonToWindows.put("BET", "E. South America Standard Time"); 
            DateFormatter.olsonToWindows.put("BST", "Bangladesh Standard Time"); 
            DateFormatter.olsonToWindows.put("CAT", "W. Central Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("CNT", "Newfoundland Standard Time"); 
            DateFormatter.olsonToWindows.put("CST", "Central Standard Time"); 
            DateFormatter.olsonToWindows.put("CTT", "China Standard Time"); 
            DateFormatter.olsonToWindows.put("EAT", "E. Africa Standard Time"); 
            DateFormatter.olsonToWindows.put("ECT", "Central European Standard Time"); 
            DateFormatter.olsonToWindows.put("IET", "Eastern Standard Time"); 
            DateFormatter.olsonToWindows.put("IST", "India Standard Time"); 
            DateFormatter.olsonToWindows.put("JST", "Tokyo Standard Time"); 
            DateFormatter.olsonToWindows.put("MIT", "Samoa Standard Time"); 
            DateFormatter.olsonToWindows.put("NET", "Caucasus Standard Time"); 
            DateFormatter.olsonToWindows.put("NST", "New Zealand Standard Time"); 
            DateFormatter.olsonToWindows.put("PLT", "Pakistan Standard Time"); 
            DateFormatter.olsonToWindows.put("PNT", "Mountain Standard Time"); 
            DateFormatter.olsonToWindows.put("PRT", "Atlantic Standard Time"); 
            DateFormatter.olsonToWindows.put("PST", "Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("SST", "Central Pacific Standard Time"); 
            DateFormatter.olsonToWindows.put("VST", "SE Asia Standard Time"); 

            // One Olson id per Windows name, used by getTimeZoneById when Java does not know a
            // Windows name.
            DateFormatter.windowsToOlson.put("Afghanistan Standard Time", "Asia/Kabul");           
            DateFormatter.windowsToOlson.put("Alaskan Standard Time", "America/Anchorage");           
            DateFormatter.windowsToOlson.put("Aleutian Standard Time", "America/Adak");           
            DateFormatter.windowsToOlson.put("Altai Standard Time", "Asia/Barnaul");           
            DateFormatter.windowsToOlson.put("Arab Standard Time", "Asia/Riyadh");           
            DateFormatter.windowsToOlson.put("Arabian Standard Time", "Asia/Dubai");           
            DateFormatter.windowsToOlson.put("Arabic Standard Time", "Asia/Baghdad");           
            DateFormatter.windowsToOlson.put("Argentina Standard Time", "America/Buenos_Aires");           
            DateFormatter.windowsToOlson.put("Astrakhan Standard Time", "Europe/Astrakhan");           
            DateFormatter.windowsToOlson.put("Atlantic Standard Time", "America/Halifax");           
            DateFormatter.windowsToOlson.put("AUS Central Standard Time", "Australia/Darwin");           
            DateFormatter.windowsToOlson.put("Aus Central W. Standard Time", "Australia/Eucla");           
            DateFormatter.windowsToOlson.put("AUS Eastern Standard Time", "Australia/Sydney");           
            DateFormatter.windowsToOlson.put("Azerbaijan Standard Time", "Asia/Baku");           
            DateFormatter.windowsToOlson.put("Azores Standard Time", "Atlantic/Azores");           
            DateFormatter.windowsToOlson.put("Bahia Standard Time", "America/Bahia");           
            DateFormatter.windowsToOlson.put("Bangladesh Standard Time", "Asia/Dhaka");           
            DateFormatter.windowsToOlson.put("Belarus Standard Time", "Europe/Minsk");           
            DateFormatter.windowsToOlson.put("Bougainville Standard Time", "Pacific/Bougainville");           
            DateFormatter.windowsToOlson.put("Canada Central Standard Time", "America/Regina");           
            DateFormatter.windowsToOlson.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");           
            DateFormatter.windowsToOlson.put("Caucasus Standard Time", "Asia/Yerevan");           
            DateFormatter.windowsToOlson.put("Cen. Australia Standard Time", "Australia/Adelaide");           
            DateFormatter.windowsToOlson.put("Central America Standard Time", "America/Guatemala");           
            DateFormatter.windowsToOlson.put("Central Asia Standard Time", "Asia/Almaty");           
            DateFormatter.windowsToOlson.put("Central Brazilian Standard Time", "America/Cuiaba");           
            DateFormatter.windowsToOlson.put("Central Europe Standard Time", "Europe/Budapest");           
            DateFormatter.windowsToOlson.put("Central European Standard Time", "Europe/Warsaw");           
            DateFormatter.windowsToOlson.put("Central Pacific Standard Time", "Pacific/Guadalcanal");           
            DateFormatter.windowsToOlson.put("Central Standard Time (Mexico)", "America/Mexico_City");           
            DateFormatter.windowsToOlson.put("Central Standard Time", "America/Chicago");           
            DateFormatter.windowsToOlson.put("Chatham Islands Standard Time", "Pacific/Chatham");           
            DateFormatter.windowsToOlson.put("China Standard Time", "Asia/Shanghai");           
            DateFormatter.windowsToOlson.put("Cuba Standard Time", "America/Havana");           
            DateFormatter.windowsToOlson.put("Dateline Standard Time", "Etc/GMT+12");           
            DateFormatter.windowsToOlson.put("E. Africa Standard Time", "Africa/Nairobi");           
            DateFormatter.windowsToOlson.put("E. Australia Standard Time", "Australia/Brisbane");           
            DateFormatter.windowsToOlson.put("E. Europe Standard Time", "Europe/Chisinau");           
            DateFormatter.windowsToOlson.put("E. South America Standard Time", "America/Sao_Paulo");           
            DateFormatter.windowsToOlson.put("Easter Island Standard Time", "Pacific/Easter");           
            DateFormatter.windowsToOlson.put("Eastern Standard Time (Mexico)", "America/Cancun");           
            DateFormatter.windowsToOlson.put("Eastern Standard Time", "America/New_York");           
            DateFormatter.windowsToOlson.put("Egypt Standard Time", "Africa/Cairo");           
            DateFormatter.windowsToOlson.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");           
            DateFormatter.windowsToOlson.put("Fiji Standard Time", "Pacific/Fiji");           
            DateFormatter.windowsToOlson.put("FLE Standard Time", "Europe/Kiev");           
            DateFormatter.windowsToOlson.put("Georgian Standard Time", "Asia/Tbilisi");           
            DateFormatter.windowsToOlson.put("GMT Standard Time", "Europe/London");           
            DateFormatter.windowsToOlson.put("Greenland Standard Time", "America/Godthab");           
            DateFormatter.windowsToOlson.put("Greenwich Standard Time", "Atlantic/Reykjavik");           
            DateFormatter.windowsToOlson.put("GTB Standard Time", "Europe/Bucharest");           
            DateFormatter.windowsToOlson.put("Haiti Standard Time", "America/Port-au-Prince");           
            DateFormatter.windowsToOlson.put("Hawaiian Standard Time", "Pacific/Honolulu");           
            DateFormatter.windowsToOlson.put("India Standard Time", "Asia/Calcutta");           
            DateFormatter.windowsToOlson.put("Iran Standard Time", "Asia/Tehran");           
            DateFormatter.windowsToOlson.put("Israel Standard Time", "Asia/Jerusalem");           
            DateFormatter.windowsToOlson.put("Jordan Standard Time", "Asia/Amman");           
            DateFormatter.windowsToOlson.put("Kaliningrad Standard Time", "Europe/Kaliningrad");           
            DateFormatter.windowsToOlson.put("Korea Standard Time", "Asia/Seoul");           
            DateFormatter.windowsToOlson.put("Libya Standard Time", "Africa/Tripoli");           
            DateFormatter.windowsToOlson.put("Line Islands Standard Time", "Pacific/Kiritimati");           
            DateFormatter.windowsToOlson.put("Lord Howe Standard Time", "Australia/Lord_Howe");           
            DateFormatter.windowsToOlson.put("Magadan Standard Time", "Asia/Magadan");           
            DateFormatter.windowsToOlson.put("Marquesas Standard Time", "Pacific/Marquesas");           
            DateFormatter.windowsToOlson.put("Mauritius Standard Time", "Indian/Mauritius");           
            DateFormatter.windowsToOlson.put("Middle East Standard Time", "Asia/Beirut");           
            DateFormatter.windowsToOlson.put("Montevideo Standard Time", "America/Montevideo");           
            DateFormatter.windowsToOlson.put("Morocco Standard Time", "Africa/Casablanca");           
            DateFormatter.windowsToOlson.put("Mountain Standard Time (Mexico)", "America/Chihuahua");           
            DateFormatter.windowsToOlson.put("Mountain Standard Time", "America/Denver");           
            DateFormatter.windowsToOlson.put("Myanmar Standard Time", "Asia/Rangoon");           
            DateFormatter.windowsToOlson.put("N. Central Asia Standard Time", "Asia/Novosibirsk");           
            DateFormatter.windowsToOlson.put("Namibia Standard Time", "Africa/Windhoek");           
            DateFormatter.windowsToOlson.put("Nepal Standard Time", "Asia/Katmandu");           
            DateFormatter.windowsToOlson.put("New Zealand Standard Time", "Pacific/Auckland");           
            DateFormatter.windowsToOlson.put("Newfoundland Standard Time", "America/St_Johns");           
            DateFormatter.windowsToOlson.put("Norfolk Standard Time", "Pacific/Norfolk");           
            DateFormatter.windowsToOlson.put("North Asia East Standard Time", "Asia/Irkutsk");           
            DateFormatter.windowsToOlson.put("North Asia Standard Time", "Asia/Krasnoyarsk");           
            DateFormatter.windowsToOlson.put("North Korea Standard Time", "Asia/Pyongyang");           
            DateFormatter.windowsToOlson.put("Omsk Standard Time", "Asia/Omsk");           
            DateFormatter.windowsToOlson.put("Pacific SA Standard Time", "America/Santiago");           
            DateFormatter.windowsToOlson.put("Pacific Standard Time (Mexico)", "America/Tijuana");           
            DateFormatter.windowsToOlson.put("Pacific Standard Time", "America/Los_Angeles");           
            DateFormatter.windowsToOlson.put("Pakistan Standard Time", "Asia/Karachi");           
            DateFormatter.windowsToOlson.put("Paraguay Standard Time", "America/Asuncion");           
            DateFormatter.windowsToOlson.put("Romance Standard Time", "Europe/Paris");           
            DateFormatter.windowsToOlson.put("Russia Time Zone 10", "Asia/Srednekolymsk");           
            DateFormatter.windowsToOlson.put("Russia Time Zone 11", "Asia/Kamchatka");           
            DateFormatter.windowsToOlson.put("Russia Time Zone 3", "Europe/Samara");           
            DateFormatter.windowsToOlson.put("Russian Standard Time", "Europe/Moscow");           
            DateFormatter.windowsToOlson.put("SA Eastern Standard Time", "America/Cayenne");           
            DateFormatter.windowsToOlson.put("SA Pacific Standard Time", "America/Bogota");           
            DateFormatter.windowsToOlson.put("SA Western Standard Time", "America/La_Paz");           
            DateFormatter.windowsToOlson.put("Saint Pierre Standard Time", "America/Miquelon");           
            DateFormatter.windowsToOlson.put("Sakhalin Standard Time", "Asia/Sakhalin");           
            DateFormatter.windowsToOlson.put("Samoa Standard Time", "Pacific/Apia");           
            DateFormatter.windowsToOlson.put("SE Asia Standard Time", "Asia/Bangkok");           
            DateFormatter.windowsToOlson.put("Singapore Standard Time", "Asia/Singapore");           
            DateFormatter.windowsToOlson.put("South Africa Standard Time", "Africa/Johannesburg");           
            DateFormatter.windowsToOlson.put("Sri Lanka Standard Time", "Asia/Colombo");           
            DateFormatter.windowsToOlson.put("Syria Standard Time", "Asia/Damascus");           
            DateFormatter.windowsToOlson.put("Taipei Standard Time", "Asia/Taipei");           
            DateFormatter.windowsToOlson.put("Tasmania Standard Time", "Australia/Hobart");           
            DateFormatter.windowsToOlson.put("Tocantins Standard Time", "America/Araguaina");           
            DateFormatter.windowsToOlson.put("Tokyo Standard Time", "Asia/Tokyo");           
            DateFormatter.windowsToOlson.put("Tomsk Standard Time", "Asia/Tomsk");           
            DateFormatter.windowsToOlson.put("Tonga Standard Time", "Pacific/Tongatapu");           
            DateFormatter.windowsToOlson.put("Transbaikal Standard Time", "Asia/Chita");           
            DateFormatter.windowsToOlson.put("Turkey Standard Time", "Europe/Istanbul");           
            DateFormatter.windowsToOlson.put("Turks And Caicos Standard Time", "America/Grand_Turk");           
            DateFormatter.windowsToOlson.put("Ulaanbaatar Standard Time", "Asia/Ulaanbaatar");           
            DateFormatter.windowsToOlson.put("US Eastern Standard Time", "America/Indianapolis");           
            DateFormatter.windowsToOlson.put("US Mountain Standard Time", "America/Phoenix");           
            DateFormatter.windowsToOlson.put("UTC", "Etc/GMT");           
            DateFormatter.windowsToOlson.put("UTC+12", "Etc/GMT-12");           
            DateFormatter.windowsToOlson.put("UTC-02", "Etc/GMT+2");           
            DateFormatter.windowsToOlson.put("UTC-08", "Etc/GMT+8");           
            DateFormatter.windowsToOlson.put("UTC-09", "Etc/GMT+9");           
            DateFormatter.windowsToOlson.put("UTC-11", "Etc/GMT+11");           
            DateFormatter.windowsToOlson.put("Venezuela Standard Time", "America/Caracas");           
            DateFormatter.windowsToOlson.put("Vladivostok Standard Time", "Asia/Vladivostok");           
            DateFormatter.windowsToOlson.put("W. Australia Standard Time", "Australia/Perth");           
            DateFormatter.windowsToOlson.put("W. Central Africa Standard Time", "Africa/Lagos");           
            DateFormatter.windowsToOlson.put("W. Europe Standard Time", "Europe/Berlin");           
            DateFormatter.windowsToOlson.put("W. Mongolia Standard Time", "Asia/Hovd");           
            DateFormatter.windowsToOlson.put("West Asia Standard Time", "Asia/Tashkent");           
            DateFormatter.windowsToOlson.put("West Bank Standard Time", "Asia/Hebron");           
            DateFormatter.windowsToOlson.put("West Pacific Standard Time", "Pacific/Port_Moresby");           
            DateFormatter.windowsToOlson.put("Yakutsk Standard Time", "Asia/Yakutsk");           
            // Every alias target here is a key of windowsToOlson, so an alias resolves in one
            // step.
            DateFormatter.windowsAliases.put("Turks and Caicos Standard Time", "Turks And Caicos Standard Time");           
            DateFormatter.windowsAliases.put("Cabo Verde Standard Time", "Cape Verde Standard Time");           
            DateFormatter.windowsAliases.put("Coordinated Universal Time", "UTC");           
            DateFormatter.windowsAliases.put("West Bank Gaza Standard Time", "West Bank Standard Time");           
            DateFormatter.windowsAliases.put("Jerusalem Standard Time", "Israel Standard Time");           
            DateFormatter.windowsAliases.put("Russia TZ 1 Standard Time", "Kaliningrad Standard Time");           
            DateFormatter.windowsAliases.put("Russia TZ 2 Standard Time", "Russian Standard Time");           
            DateFormatter.windowsAliases.put("Russia TZ 3 Standard Time", "Russia Time Zone 3");           
            DateFormatter.windowsAliases.put("Russia TZ 4 Standard Time", "Ekaterinburg Standard Time");           
            DateFormatter.windowsAliases.put("Russia TZ 6 Standard Time", "North Asia Standard Time");           
            DateFormatter.windowsAliases.put("Russia TZ 7 Standard Time", "North Asia East Standard Time");           
            DateFormatter.windowsAliases.put("Russia TZ 8 Standard Time", "Yakutsk Standard Time");           
            DateFormatter.windowsAliases.put("Russia TZ 9 Standard Time", "Vladivostok Standard Time");           
            DateFormatter.windowsAliases.put("Russia TZ 10 Standard Time", "Russia Time Zone 10");           
            DateFormatter.windowsAliases.put("Russia TZ 11 Standard Time", "Russia Time Zone 11");           
            DateFormatter.windowsAliases.put("Novosibirsk Standard Time", "N. Central Asia Standard Time");           
            DateFormatter.windowsAliases.put("Malay Peninsula Standard Time", "Singapore Standard Time");           
            // Set after the last put, so a reader that sees true finds all three tables filled.
            windowsMappingsLoaded = true;
        }
    }
    
    /**
     * Alias first, then the table, both by exact, case-sensitive match. Example: "Jerusalem
     * Standard Time" becomes "Israel Standard Time" and then "Asia/Jerusalem". An unknown name
     * throws BulkException.
     */
    public static String windowsToOlson(String windowsTimeZoneId) 
    throws JsonException {
        initWindowsMappings();
        
        if (DateFormatter.windowsAliases.containsKey(windowsTimeZoneId)) {
            windowsTimeZoneId = DateFormatter.windowsAliases.get(windowsTimeZoneId);  
        }
        
        if (DateFormatter.windowsToOlson.containsKey(windowsTimeZoneId)) {
            return DateFormatter.windowsToOlson.get(windowsTimeZoneId);                          
        }
        
        throw new BulkException("Unable to resolve the timezone \"" + windowsTimeZoneId + "\" to one recognized by the system."); 
    }
    
    /**
     * Exact lookup: "Europe/Paris" gives "Romance Standard Time", and an id missing from the table
     * throws.
     */
    public static String olsonToWindows(String olsonTimeZoneId) 
    throws JsonException {
        initWindowsMappings();
        
        if (DateFormatter.olsonToWindows.containsKey(olsonTimeZoneId)) {
            return DateFormatter.olsonToWindows.get(olsonTimeZoneId);                          
        }
        
        throw new BulkException("Unable to resolve the timezone \"" + olsonTimeZoneId + "\" to one recognized by the system."); 
    } 
    
    /**
     * Converts Java letters to .NET letters outside quotes, in this order: S to f, ZZZ to Z, then
     * every Z to z, EEEE to dddd, EEE to ddd, a to t and G to g. Example: "yyyy-MM-dd HH:mm:ss.SSS
     * Z" becomes "yyyy-MM-dd HH:mm:ss.fff z". Because ZZZ is reduced first, "ZZZ" ends as a single
     * "z", while netToJavaPattern turns "zzz" into "ZZZ".
     */
    public static String javaToNetPattern(String pattern) {
        if ( JsonUtil.isNullOrEmpty(pattern) ) {
            return pattern;
        }

        StringBuffer sb = new StringBuffer();
        int start = 0, pos = -1;
        boolean copy = true;

        // Walk the quote delimited segments, converting only those outside quotes.
        do {
            // Find the next quote.
            pos = pattern.indexOf("'", pos + 1);
            int end = pos;

            if ( copy ) {
                if ( pos == -1 ) {
                    end = pattern.length();            		
                }

                // Each segment starts at the quote that ended the previous one, so quote
                // characters are copied through. "yyyy-MM-dd'T'HH" splits into "yyyy-MM-dd", "'T"
                // and "'HH", and only the first and last are converted.
                sb.append(pattern.substring(start, end).replaceAll("S", "f").replaceAll("ZZZ", "Z").replaceAll("Z", "z").replaceAll("EEEE", "dddd").replaceAll("EEE", "ddd").replaceAll("a", "t").replaceAll("G", "g"));
                copy = false;            	
            } else {
                sb.append(pattern.substring(start, end));
                copy = true;            	
            }

            // Move the starting position.
            start = pos;
        } while ( pos > -1 );

        // The loop ends after the segment that runs to the end of the pattern.
        return sb.toString();
    }
    
    /**
     * Builds the 24 shared formatters once, with the JVM default locale and zone of that moment.
     * Slots 0 to 15 are date-time pairs, with the date style as the outer order SHORT, MEDIUM,
     * LONG, FULL and the time style inner in the same order. Slots 16 to 19 are date only and 20
     * to 23 time only, SHORT to FULL. format() picks by these positions, so reordering them
     * changes the single-letter formats. A flag set after the array is filled is tested first,
     * and the null test under LOCK makes only one thread fill the array.
     */
    private static void initFormats() {
        if (! formatsReady) {
            synchronized (LOCK) {
                if (formatCache == null) {
                    formatCache = new DateFormat[24];

                    formatCache[SLOT_0] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    formatCache[SLOT_1] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
                    formatCache[SLOT_2] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
                    formatCache[SLOT_3] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);         
                    formatCache[SLOT_4] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
                    formatCache[SLOT_5] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                    formatCache[SLOT_6] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
                    formatCache[SLOT_7] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL);
                    formatCache[SLOT_8] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
                    formatCache[SLOT_9] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
                    formatCache[SLOT_10] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
                    formatCache[SLOT_11] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);
                    formatCache[SLOT_12] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
                    formatCache[SLOT_13] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
                    formatCache[SLOT_14] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
                    formatCache[SLOT_15] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
                    formatCache[SLOT_16] = DateFormat.getDateInstance(DateFormat.SHORT);
                    formatCache[SLOT_17] = DateFormat.getDateInstance(DateFormat.MEDIUM);
                    formatCache[SLOT_18] = DateFormat.getDateInstance(DateFormat.LONG);
                    formatCache[SLOT_19] = DateFormat.getDateInstance(DateFormat.FULL);                    
                    formatCache[SLOT_20] = DateFormat.getTimeInstance(DateFormat.SHORT);
                    formatCache[SLOT_21] = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                    formatCache[SLOT_22] = DateFormat.getTimeInstance(DateFormat.LONG);
                    formatCache[SLOT_23] = DateFormat.getTimeInstance(DateFormat.FULL);
                    formatsReady = true;
                }          		
            }
        }         	
    }
    
    /**
     * Converts .NET letters outside quotes: f and F to S, Z to ZZZ, then every z to Z, dddd to
     * EEEE, ddd to EEE, t to a and g to G, caching the result by input. Example: "ddd, dd MMM yyyy
     * HH:mm:ss.fff zzzz" becomes "EEE, dd MMM yyyy HH:mm:ss.SSS ZZZZ", and both "Z" and "zzz"
     * become "ZZZ".
     */
    private static String netToJavaPattern(String pattern) {
        // null and empty come back unchanged and are not cached.
        if ( JsonUtil.isNullOrEmpty(pattern) ) {
            return pattern;
        }

        // The cache is read and written under its own lock, but the conversion runs outside it, so
        // two threads may compute the same entry; both store the same text.
        synchronized (patternCache) {
            if ( patternCache.containsKey(pattern) ) {
                return (String)patternCache.get(pattern);
            }
        }

        StringBuffer sb = new StringBuffer();
        int start = 0, pos = -1;
        boolean copy = true;

        // Walk the quote delimited segments, converting only those outside quotes.
        do {
            // Find the next quote.
            pos = pattern.indexOf("'", pos + 1);
            int end = pos;

            if ( copy ) {
                if ( pos == -1 ) {
                    end = pattern.length();            		
                }

                // Order matters: Z is widened before z turns into Z, so an original z is not
                // widened again. Any lowercase t outside quotes becomes a, as in "tt" to "aa".
                sb.append(pattern.substring(start, end).replaceAll("f", "S").replaceAll("F", "S").replaceAll("Z", "ZZZ").replaceAll("z", "Z").replaceAll("dddd", "EEEE").replaceAll("ddd", "EEE").replaceAll("t", "a").replaceAll("g", "G"));
                copy = false;            	
            } else {
                sb.append(pattern.substring(start, end));
                copy = true;            	
            }

            // Move the starting position.
            start = pos;
        } while ( pos > -1 );

        synchronized (patternCache) {
            patternCache.put(pattern, sb.toString());
        }

        return sb.toString();        
    }
    
    // .NET ticks (since 1 Jan 0001) to milliseconds 
    private static long ticksToMillis(long ticks) { 
        // Integer division drops the sub-millisecond part, which callers keep with setFraction;
        // 621355968000000000 gives 0, the Unix epoch.
        return ticks / 10000L - 62135596800000L;  
    } 

    // milliseconds to .NET ticks 
    private static long millisToTicks(long milliseconds, int fractionalTicks) { 
        // Inverse of ticksToMillis: epoch millisecond 0 with fraction 0 gives 621355968000000000.
        return (milliseconds + 62135596800000L) * 10000L + fractionalTicks;  
    } 
    
    // File time ticks (since 1 Jan 1601) to milliseconds 
    private static long ticksToFileMillis(long ticks) { 
        // 116444736000000000 file ticks give 0, the Unix epoch.
        return ticks / 10000L - 11644473600000l;  
    } 

    // milliseconds to file time ticks 
    private static long fileMillisToTicks(long milliseconds, int fractionalTicks) { 
        // Inverse of ticksToFileMillis: 0 ms with fraction 0 gives 116444736000000000.
        return (milliseconds + 11644473600000l) * 10000 + fractionalTicks;  
    } 
    
    private void configureCalendar() {
        // Week 1 must hold seven days of the new year, which getCalendarWeekOfYear reads;
        // getWeekOfYear computes ISO weeks on its own.
        calendar.setMinimalDaysInFirstWeek(7);              
    }
    
    /**
     * Builds the calendar from the held Date on first use, in the default zone, and drops the Date
     * so only the calendar is read afterwards. Requires date to be non-null whenever calendar is
     * null.
     */
    private void ensureCalendar() {
        if (calendar == null) {
            calendar = new GregorianCalendar();
            calendar.setTime(this.date);
            configureCalendar();
            this.date = null;
        }
    }

    /**
     * Demonstration run printing sample conversions; any exception ends it and prints its message.
     */
    public static void main(String[] args) {
        DateFormatter dt = now();

        System.out.println(dt.toString());

        try {
            // Adds one of each unit to 2001-01-01 01:01:01, giving 2002-03-04 05:06:07.007.
            DateFormatter tempDate2 = new DateFormatter(2001,1,1,1,1,1);
            tempDate2.addYears(1);
            tempDate2.addMonths(2);
            tempDate2.addDays(3);
            tempDate2.addHours(4);
            tempDate2.addMinutes(5);
            tempDate2.addSeconds(6);
            tempDate2.addMilliseconds(7);
            System.out.println(tempDate2.toString());

            DateFormatter tempDate3 = now();

            System.out.println(tempDate2.compareTo(tempDate3));

            // 200 prints false by the 100/400 rule, and 2004 prints true.
            System.out.println("isLeapYear200 " + DateFormatter.isLeapYear(200)); 
            System.out.println("isLeapYear2004 " + DateFormatter.isLeapYear(2004)); 

            System.out.println("toLongDate " + tempDate2.toLongDateString());
            System.out.println("toShortDate " + tempDate2.toShortDateString());
            System.out.println("toLongTime " + tempDate2.toLongTimeString()); 
            System.out.println("toShortTime " + tempDate2.toShortTimeString()); 

            DateFormatter tempDate4 = new DateFormatter(2001,1,1,1,1,1);
            DateFormatter tempDate5 = new DateFormatter(2001,1,1,1,1,1);

            System.out.println(tempDate4.compareTo(tempDate5));
            System.out.println(tempDate4.isSameAs(tempDate5));

            DateFormatter tempDate6 = new DateFormatter(2001,1,4,2,3,5);

            // Prints -262924: tempDate4 is the earlier date, so the difference is negative.
            System.out.println("between " + tempDate4.differenceIn(tempDate6, DateFormatter.INTERVAL_SECONDS));

            System.out.println("d " + tempDate6.format("d"));	
            System.out.println("D " + tempDate6.format("D"));	
            System.out.println("f " + tempDate6.format("f"));	
            System.out.println("F " + tempDate6.format("F"));	
            System.out.println("g " + tempDate6.format("g"));	
            System.out.println("G " + tempDate6.format("G"));	
            System.out.println("R " + tempDate6.format("R"));	
            System.out.println("s " + tempDate6.format("s"));	
            System.out.println("t " + tempDate6.format("t"));	
            System.out.println("T " + tempDate6.format("T"));	
            System.out.println("u " + tempDate6.format("u"));	
            System.out.println("U " + tempDate6.format("U"));	
            System.out.println("yyyy-MM-dd HH:mm:ss z " + tempDate6.format("yyyy-MM-dd HH:mm:ss z"));	
            System.out.println("yyyy-MM-dd HH:mm:ss.fff " + dt.format("yyyy-MM-dd HH:mm:ss.fff"));	
            System.out.println("ddd, yyyy-MM-dd HH:mm:ss " + dt.format("ddd, yyyy-MM-dd HH:mm:ss"));	
            System.out.println("ddd, dd MMM yyyy HH:mm:ss.ff zzzz " + dt.format("ddd, dd MMM yyyy HH:mm:ss.ff zzzz"));
            System.out.println("yyyy-MM-dd HH:mm tt " + dt.format("yyyy-MM-dd HH:mm tt"));
            System.out.println("gg yyyy-MM-dd " + dt.format("gg yyyy-MM-dd"));
            System.out.println("file " + tempDate6.format("file"));	

            // A file-time tick count, printed through the sortable "s" format.
            DateFormatter tempDate7 = new DateFormatter(129300428476875000L, true);
            System.out.println("fticks fdt " + tempDate7.format("s"));	

            long ticks =  tempDate6.toTicks();
            System.out.println("ticks " + ticks);	

            // Rebuilds the instant from the .NET tick count that toTicks produced.
            DateFormatter tempDate8 = new DateFormatter(ticks);
            System.out.println(tempDate8.toString() + " | " + tempDate6.isSameAs(tempDate8));	

            System.out.println("dt3.getYear() " + tempDate8.getYear());
            System.out.println("dt3.getMonth() " + tempDate8.getMonth());
            System.out.println("dt3.getDay() " + tempDate8.getDay());
            System.out.println("dt3.getDayOfWeek() " + tempDate8.getDayOfWeek());
            System.out.println("dt3.getDayOfYear() " + tempDate8.getDayOfYear());
            System.out.println("dt3.getHour() " + tempDate8.getHour());
            System.out.println("dt3.getMinute() " + tempDate8.getMinute());
            System.out.println("dt3.getSecond() " + tempDate8.getSecond());
            System.out.println("dt3.getMillisecond() " + tempDate8.getMillisecond());

            DateFormatter tempDate9 = new DateFormatter(2011, 3, 6);
            System.out.println(tempDate9.toString());

            System.out.println("getDayOfWeek " + tempDate9.getDayOfWeek());	
            System.out.println("getWeekOfMonth " + tempDate9.getDayOfWeekInMonth());	
            System.out.println("getLastDayOfMonth " + tempDate9.getDaysInMonth());	

            // The .NET "zzz" becomes "ZZZ", which reads "+0700".
            DateFormatter tempDate10 = DateFormatter.parseWithFormat("2001-01-04T02:03:05 +0700", "yyyy-MM-dd'T'HH:mm:ss zzz");
            System.out.println("parse format 2001-01-04T02:03:05 +0700 => " + tempDate10.format("yyyy-MM-dd'T'HH:mm:ss 'f' zzz")); 

            // "ddd" and "fff" become "EEE" and "SSS".
            DateFormatter tempDate10a = DateFormatter.parseWithFormat("Fri, 2012-05-25 13:39:04.016", "ddd, yyyy-MM-dd HH:mm:ss.fff");
            System.out.println("parse format Fri, 2012-05-25 13:39:54.016 => " + tempDate10a.format("ddd, yyyy-MM-dd HH:mm:ss.fff")); 

            DateFormatter tempDate10b = DateFormatter.parseWithFormat("Fri, 25 May 2012 14:15:44.650 +0800", "ddd, dd MMM yyyy HH:mm:ss.fff zzzz");
            System.out.println("parse format Fri, 25 May 2012 14:15:44.650 +0800 => " + tempDate10b.format("ddd, dd MMM yyyy HH:mm:ss.fff zzzz")); 

            // normalizeInput turns "+07:00" into "+0700" before the pattern is applied.
            DateFormatter tempDate16 = DateFormatter.parseWithFormat("2001/01/04 02:03:05 +07:00", "yyyy/MM/dd HH:mm:ss zzz");
            System.out.println("parse format 2001/01/04 02:03:05 +07:00 => " + tempDate16.format("yyyy/MM/dd HH:mm:ss zzz")); 

            DateFormatter tempDate17 = DateFormatter.parseWithFormat("2001/01/04 02:03:05 EST", "yyyy/MM/dd HH:mm:ss zzz");
            System.out.println("parse format 2001/01/04 02:03:05 EST => " + tempDate17.format("yyyy/MM/dd HH:mm:ss zzz")); 

            DateFormatter tempDate18 = DateFormatter.parseWithFormat("3/4/2012", "M/d/yyyy");
            System.out.println("parse format 3/4/2012 => " + tempDate18.format("M/d/yyyy")); 

            // "tt" becomes "aa" for the AM marker.
            DateFormatter tempDate19 = DateFormatter.parseWithFormat("03/04/2012 05:06:07 AM", "MM/dd/yyyy HH:mm:ss tt");
            System.out.println("parse format 03/04/2012 05:06:07 AM => " + tempDate19.format("MM/dd/yyyy HH:mm:ss tt")); 

            // No pattern: parseAny searches the cache, the short date, tick counts, parsePatterns
            // and the JDK styles.
            DateFormatter tempDate10c = DateFormatter.parse("2001-01-04T02:03:05 +0700");
            System.out.println("parse 2001-01-04T02:03:05 +0700 => " + tempDate10c.format("yyyy-MM-dd'T'HH:mm:ss 'f' zzz")); 

            DateFormatter tempDate10d = DateFormatter.parse("2012-05-25 13:39:04.016");
            System.out.println("parse 2012-05-25 13:39:54.016 => " + tempDate10d.format("yyyy-MM-dd HH:mm:ss.fff")); 

            DateFormatter tempDate10e = DateFormatter.parse("Fri, 25 May 2012 14:15:44.650 +0800");
            System.out.println("parse Fri, 25 May 2012 14:15:44.650 +0800 => " + tempDate10e.format("ddd, dd MMM yyyy HH:mm:ss.fff zzzz")); 

            DateFormatter tempDate20 = DateFormatter.parse("2001/01/04 02:03:05 +07:00");
            System.out.println("parse 2001/01/04 02:03:05 +07:00 => " + tempDate20.format("yyyy/MM/dd HH:mm:ss zzz", true)); 

            // "UT" is rewritten to "+0000" before parsing.
            DateFormatter tempDate21 = DateFormatter.parse("2001/01/04 02:03:05 UT");
            System.out.println("parse 2001/01/04 02:03:05 UT => " + tempDate21.format("yyyy/MM/dd HH:mm:ss zzz")); 

            DateFormatter tempDate22 = DateFormatter.parse("2001/01/04 02:03:05 GMT");
            System.out.println("parse 2001/01/04 02:03:05 GMT => " + tempDate22.format("yyyy/MM/dd HH:mm:ss zzz")); 

            DateFormatter tempDate23 = DateFormatter.parse("2001/01/04 02:03:05 EST");
            System.out.println("parse 2001/01/04 02:03:05 EST => " + tempDate23.format("yyyy/MM/dd HH:mm:ss zzz")); 

            DateFormatter tempDate24 = DateFormatter.parse("2001/01/04 02:03:05 EDT");
            System.out.println("parse 2001/01/04 02:03:05 EDT => " + tempDate24.format("yyyy/MM/dd HH:mm:ss zzz")); 

            DateFormatter tempDate25 = DateFormatter.parse("2001/01/04 02:03:05 CST");
            System.out.println("parse 2001/01/04 02:03:05 CST => " + tempDate25.format("yyyy/MM/dd HH:mm:ss zzz")); 

            DateFormatter tempDate26 = DateFormatter.parse("2001/01/04 02:03:05 CDT");
            System.out.println("parse 2001/01/04 02:03:05 CDT => " + tempDate26.format("yyyy/MM/dd HH:mm:ss zzz")); 

            DateFormatter tempDate27 = DateFormatter.parse("2001/01/04 02:03:05 MST");
            System.out.println("parse 2001/01/04 02:03:05 MST => " + tempDate27.format("yyyy/MM/dd HH:mm:ss zzz")); 

            DateFormatter tempDate28 = DateFormatter.parse("2001/01/04 02:03:05 MDT");
            System.out.println("parse 2001/01/04 02:03:05 MDT => " + tempDate28.format("yyyy/MM/dd HH:mm:ss zzz")); 

            DateFormatter tempDate29 = DateFormatter.parse("2001/01/04 02:03:05 PST");
            System.out.println("parse 2001/01/04 02:03:05 PST => " + tempDate29.format("yyyy/MM/dd HH:mm:ss zzz")); 

            DateFormatter tempDate30 = DateFormatter.parse("2001/01/04 02:03:05 PDT");
            System.out.println("parse 2001/01/04 02:03:05 PDT => " + tempDate30.format("yyyy/MM/dd HH:mm:ss zzz")); 

            // A trailing "Z" is rewritten to "+0000".
            DateFormatter tempDate31 = DateFormatter.parse("2001/01/04 02:03:05 Z");
            System.out.println("parse 2001/01/04 02:03:05 Z => " + tempDate31.format("yyyy/MM/dd HH:mm:ss zzz")); 

            // Military letter A becomes "+0100".
            DateFormatter tempDate32 = DateFormatter.parse("2001/01/04 02:03:05 A");
            System.out.println("parse 2001/01/04 02:03:05 A => " + tempDate32.format("yyyy/MM/dd HH:mm:ss zzz")); 

            // M becomes "+1200".
            DateFormatter tempDate33 = DateFormatter.parse("2001/01/04 02:03:05 M");
            System.out.println("parse 2001/01/04 02:03:05 M => " + tempDate33.format("yyyy/MM/dd HH:mm:ss zzz")); 

            // N becomes "-0100".
            DateFormatter tempDate34 = DateFormatter.parse("2001/01/04 02:03:05 N");
            System.out.println("parse 2001/01/04 02:03:05 N => " + tempDate34.format("yyyy/MM/dd HH:mm:ss zzz")); 

            // Y becomes "-1200".
            DateFormatter tempDate35 = DateFormatter.parse("2001/01/04 02:03:05 Y");
            System.out.println("parse 2001/01/04 02:03:05 Y => " + tempDate35.format("yyyy/MM/dd HH:mm:ss zzz")); 

            DateFormatter tempDate36 = DateFormatter.parse("3-4-2012");
            System.out.println("parse 3-4-2012 => " + tempDate36.format("M-d-yyyy")); 

            DateFormatter tempDate37 = DateFormatter.parse("3/4/2012");
            System.out.println("parse 3/4/2012 => " + tempDate37.format("M/d/yyyy")); 

            DateFormatter tempDate37a = DateFormatter.parse("7/24/03");
            System.out.println("parse 7/24/03 => " + tempDate37a.format("MM/dd/yy")); 

            DateFormatter tempDate38 = DateFormatter.parse("03/04/2012 05:06:07 AM");
            System.out.println("parse 03/04/2012 05:06:07 AM => " + tempDate38.format("MM/dd/yyyy HH:mm:ss tt")); 

            DateFormatter tempDate39 = DateFormatter.parse("2012-06-09T10:42:45Z");
            // "Z" is read as "+0000"; the time is printed in UTC with a literal Z appended.
            System.out.println("parse 2012-06-09T10:42:45Z => " + tempDate39.format("yyyy-MM-dd'T'HH:mm:ss", true) + "Z"); 

            // "+10:00" becomes "+1000" before parsing.
            DateFormatter tempDate40 = DateFormatter.parse("2007-02-20T08:36:00+10:00");
            System.out.println("parse 2007-02-20T08:36:00+10:00 => " + tempDate40.format("yyyy-MM-dd'T'HH:mm:sszzz")); 

            DateFormatter tempDate41 = DateFormatter.parse("May 02 2017");
            System.out.println("parse May 02 2017 => " + tempDate41.format("MMM dd yyyy")); 

            DateFormatter tempDate42 = DateFormatter.parse("May 02  2017");
            System.out.println("parse May 02  2017 => " + tempDate42.format("MMM dd  yyyy")); 

            DateFormatter tempDate43 = DateFormatter.parse("08-22-18 06:56PM");
            System.out.println("parse 08-22-18 06:56PM => " + tempDate43.format("MM-dd-yy hh:mmtt")); 
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }

    }

}
