package ValreTor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Output channel over a file: it remembers named positions, seeks back to them, and can cut the
 * file at the current position.
 */
public class MarkableOutput implements OutputChannel {
    private final RandomAccessFile file;
    private final HashMap<String, Long> marks = new HashMap<String, Long>();

    /** Creates the file, or empties it. */
    public MarkableOutput(File path) throws IOException {
        file = new RandomAccessFile(path, "rw");
        file.setLength(0);
    }

    public void mark(String name) throws IOException {
        marks.put(name, file.getFilePointer());
    }

    public boolean seekToMark(String name) throws IOException {
        Long pos = marks.get(name);
        if (pos == null) {
            return false;
        }
        file.seek(pos);
        return true;
    }

    public void seekToEnd() throws IOException {
        file.seek(file.length());
    }

    public boolean isSequential() {
        return false;
    }

    /** Drops everything after the current position. */
    public void truncate() throws IOException {
        file.setLength(file.getFilePointer());
    }

    public void write(byte[] bytes, int offset, int length) throws IOException {
        file.write(bytes, offset, length);
    }

    public void flush() {
    }

    public void close() throws IOException {
        file.close();
    }
}
