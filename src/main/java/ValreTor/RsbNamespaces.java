/*
 * Holds XML namespace declaration fragments and file names as constants, plus static helpers that
 * turn class names into operation or formatter names and parse longs. The helpers keep no state
 * and are independent of one another.
 */
package ValreTor;

public class RsbNamespaces
{
    /**
     * Each constant is a ready-made ns element to splice into an XML info block; the rsb, info,
     * file and feed ones share one namespace under different prefixes.
     */
    public static final String rsbNamespace = "<ns prefix='rsb' name='http://www.rssbus.com/ns?RsbOps/v2/'/>";
    public static final String infoNamespace = "<ns prefix='info' name='http://www.rssbus.com/ns?RsbOps/v2/'/>";
    public static final String fileNamespace = "<ns prefix='file' name='http://www.rssbus.com/ns?RsbOps/v2/'/>";
    public static final String feedNamespace = "<ns prefix='feed' name='http://www.rssbus.com/ns?RsbOps/v2/'/>";
    public static final String dateFormatterNamespace = "<ns prefix='date' name=" + "http://www.rssbus.com/formatters/date" + " />";
    public static final String htmlFormatterNamespace = "<ns prefix=html name=" + "http://www.rssbus.com/formatters/html" + " />";
    public static final String miscFormatterNamespace = "<ns prefix=misc name=" + "http://www.rssbus.com/formatters/misc" + " />";
    public static final String mathFormatterNamespace = "<ns prefix=math name=" + "http://www.rssbus.com/formatters/math" + " />";
    public static final String formatFormatterNamespace = "<ns prefix=format name=" + "http://www.rssbus.com/formatters/format" + " />";
    public static final String stringFormatterNamespace = "<ns prefix=string name=" + "http://www.rssbus.com/formatters/string" + " />";
    
    public static final String opListFileName = "oplist.xml";
    public static final String evalListFileName = "evallist.xml";
    
    /**
     * Inserts ops. before the first capital letter, e.g. sqrtFunction becomes sqrtops.Function.
     * Returns null for null or empty input, a name with a dot, a name starting with a capital, or
     * one with no capital.
     */
    public static String toOpsName(final String originalName) {
        if (originalName == null || originalName.length() == 0) {
            return null;
        }
        final int dotIndex = originalName.lastIndexOf('.');
        final char[] charName = originalName.toCharArray();
        if (dotIndex != -1 || (charName[0] >= 'A' && charName[0] <= 'Z')) {
            return null;
        }
        int capitalIndex = -1;
        for (int i = 0; i < charName.length; ++i) {
            if (charName[i] >= 'A' && charName[i] <= 'Z') {
                capitalIndex = i;
                break;
            }
        }
        if (capitalIndex == -1 || capitalIndex == 0) {
            return null;
        }
        return new String(charName, 0, capitalIndex) + "ops." + originalName.substring(capitalIndex);
    }
    
    /**
     * Null gives 0; spaces are trimmed, so " 42 " gives 42, while any text Long.parseLong rejects,
     * including values past the long range, becomes a JsonException naming the value.
     */
    public static long parseLongStrict(final String value) throws JsonException {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        }
        catch (Exception e) {
            throw new JsonException("rsb:StrFormat", "Error parsing long value [" + value + "]");
        }
    }
    
    /**
     * Same parsing, but null or any unparsable text yields defaultVal, e.g. "4x" with default 7
     * gives 7.
     */
    public static long parseLongOrDefault(final String value, final long defaultVal) throws JsonException {
        if (value == null) {
            return defaultVal;
        }
        try {
            return Long.parseLong(value.trim());
        }
        catch (Exception e) {
            return defaultVal;
        }
    }
    
    /**
     * If the next-to-last dotted segment contains ops and the part before it is longer than one
     * character and starts lowercase, that part joins the last segment: a.b.stringops.Trim becomes
     * stringTrim. Then, for requestType 2, 3 or 4, everything through that type's package prefix
     * is cut and the rest lowercased.
     */
    static String stripFormatterPrefix(final String fullName, final int requestType) {
        String className = fullName;
        char ch = '.';
        // The dot is escaped because String.split takes a regular expression.
        final String[] temp = fullName.split("\\" + ch);
        if (temp.length > 1) {
            final int index = temp[temp.length - 2].indexOf("ops");
            if (index != -1) {
                final char[] opsTrim = temp[temp.length - 2].substring(0, index).toCharArray();
                if (opsTrim.length > 1 && opsTrim[0] >= 'a' && opsTrim[0] <= 'z') {
                    className = new String(opsTrim) + temp[temp.length - 1];
                }
            }
        }
        String toReplace = null;
        switch (requestType) {
            case 2: {
                toReplace = "rssbus.formatters.";
                break;
            }
            case 3: {
                toReplace = "rssbus.itemformatters.";
                break;
            }
            case 4: {
                toReplace = "rssbus.feedformatters.";
                break;
            }
        }
        if (toReplace != null) {
            final int index = className.indexOf(toReplace);
            if (index != -1) {
                className = className.substring(index + toReplace.length()).toLowerCase();
            }
        }
        return className;
    }
    
    static String describe(final ResultRecord record) {
        return record.getDisplayName();
    }
}
