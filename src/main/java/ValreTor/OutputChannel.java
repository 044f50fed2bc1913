package ValreTor;

import java.io.IOException;

/**
 * Byte sink of the zip writer. It can remember named positions and seek back to them to patch
 * bytes; a sequential channel cannot, and then seekToMark returns false.
 */
public interface OutputChannel {
    void mark(String name) throws IOException;

    boolean seekToMark(String name) throws IOException;

    void seekToEnd() throws IOException;

    boolean isSequential();

    void write(byte[] bytes, int offset, int length) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;
}
