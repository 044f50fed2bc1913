package ValreTor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Readers over byte streams.
 */
public final class ReaderUtil {
    private ReaderUtil() {
    }

    public static BufferedReader newReader(InputStream in, String charset) {
        return new BufferedReader(new InputStreamReader(in, Charset.forName(charset)));
    }
}
