package ValreTor;

import java.io.IOException;

/**
 * A source of bytes that can be read one at a time or in blocks, positioned, skipped, and
 * marked and reset.
 */
public abstract class ByteSource {
    public abstract void mark() throws IOException;

    public abstract void reset() throws IOException;

    public abstract void position(int newPosition) throws IOException;

    public abstract int available() throws IOException;

    public abstract boolean hasMore() throws IOException;

    public abstract void skip(int numBytes) throws IOException;

    public abstract int read() throws IOException;

    public abstract int readBytes(byte[] bytes, int offset, int len) throws IOException;
}
