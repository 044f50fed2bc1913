package ValreTor;

import java.util.Hashtable;

/**
 * The script formatters by name, and the helpers they share. A formatter's name is its class name
 * without the Formatter/Function suffix, lower-cased: RsplitFormatter is "rsplit".
 */
public class FormatterUtil extends StringUtil {
    private static final Hashtable<String, Formatter> formatters = new Hashtable<String, Formatter>();

    static {
        register(new DefFormatter());
        register(new RsplitFormatter());
        register(new RandomIntegerFunction());
        register(new MonthFunction());
        register(new SqrtFunction());
        register(new Log10Function());
    }

    public static void register(Formatter formatter) {
        formatters.put(getFunctionName(formatter), formatter);
    }

    /** The formatter of that name, ignoring case, or null. */
    public static Formatter get(String name) {
        return formatters.get(name.toLowerCase());
    }

    public static String getFunctionName(Object formatter) {
        return formatter.getClass().getSimpleName().replaceAll("(Formatter|Function)$", "").toLowerCase();
    }

    /** The date in text, read with the format when one is given, else in any format it knows; empty text gives dflt. */
    public static DateFormatter parseDate(String text, DateFormatter dflt, String format) throws JsonException {
        if (isNullOrEmpty(text)) {
            return dflt;
        }
        return isNullOrEmpty(format) ? DateFormatter.parse(text) : DateFormatter.parseWithFormat(text, format);
    }

    public static String formatNumber(int value) {
        return Integer.toString(value);
    }
}
