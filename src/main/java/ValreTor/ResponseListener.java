package ValreTor;

/**
 * Events of one HTTP exchange, fired by HttpConnection: the status, each response header, the body
 * in chunks (onData type 1) and the end of the transfer. The other events have no source yet.
 */
public interface ResponseListener {

	default void onStatus(int httpStatus, String responseMessage) {
	}

	default void onHeader(String headerName, int headerNo, String headerValue) {
	}

	default void onError(int statusCode, String statusMessage) {
	}

	default void onStartTransfer(int httpStatus) {
	}

	default void onData(int operationType, byte[] buffer, int byteOffset, int byteLength) {
	}

	default void onEndTransfer(int status) {
	}

	default void onConnected(int httpStatus, String responseMessage) {
	}

	default void onLog(String name, String info) {
	}

	default void onErrorInfo(int code, String message, String sql) {
	}

	default void onCacheCheck(String uri, boolean[] useCache) {
	}

	default void onBinaryResponse(byte[] buffer, String uri, String contentType, String contentEncoding, boolean[] useCache) {
	}
}
