package ValreTor;

/**
 * Events of the zip package: extracted bytes (when configured with WriteToProgressEvent) and
 * status messages.
 */
public interface ZipEventListener {
    void onData(byte[] bytes, String entryName, long offset, int length);

    void onStatus(int code, String message);
}
