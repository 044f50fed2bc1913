package ValreTor;

/**
 * Receives the events an OPC package forwards from its zip and XML helpers.
 */
public interface ProgressListener {
    void onFlagArray(int id, boolean[] flags);

    void onProgress(int progress);

    void onStatus(int code, String message);

    void onStringArrayFlags(String[] args, boolean[] flags);

    void onData(byte[] bytes, String entryName, long offset, int length);

    void onMessage(String message);

    void onError(String message);

    void onEntry(String a, String b, String c, boolean flag);

    void onInfo(String message);

    void onNamedList(String name, String[] values);

    void onDebug(String message);

    void onTrace(String message);

    void onWarning(String message);

    void onKeyValue(String key, String value);

    void onSegment(String a, String b, String c, boolean flag);
}
