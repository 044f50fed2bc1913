package ValreTor;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public class ByteUtil {
    /** The bytes from offset, length of them, as a new array. */
    public static byte[] copyRange(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }
}
