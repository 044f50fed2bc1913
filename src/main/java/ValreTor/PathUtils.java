package ValreTor;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for entry and part names.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /** A named charset other than UTF-8: names in it are not flagged as UTF-8 in a zip. */
    public static boolean isLegacyEncoding(String charset) {
        return !isEmpty(charset) && !charset.equalsIgnoreCase("UTF-8") && !charset.equalsIgnoreCase("UTF8");
    }

    /** The name in the default name encoding, UTF-8. */
    public static byte[] encode(String name) {
        return name.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] encodeWith(String name, String charset) throws OpcException {
        try {
            return name.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new OpcException(e);
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
