package ValreTor;

import java.io.ByteArrayOutputStream;

/**
 * A growing array of bytes.
 */
public class ByteArrayBuffer extends ByteArrayOutputStream {
    public void append(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public void append(int b) {
        write(b);
    }
}
