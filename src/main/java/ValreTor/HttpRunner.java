package ValreTor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs an HttpConnection and returns the reply body as text: get() sends no body, post() the one
 * set with setPostData. An HTTP error throws (see HttpConnection.execute); the error body is then
 * kept in getText().
 */
public class HttpRunner implements ResponseListener {

	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	public String get(HttpConnection conn) throws BulkException {
		return run(conn);
	}

	public String post(HttpConnection conn) throws BulkException {
		return run(conn);
	}

	private String run(HttpConnection conn) throws BulkException {
		body.reset();
		conn.setListener(this);
		conn.execute();
		return getText();
	}

	@Override
	public void onData(int operationType, byte[] buffer, int byteOffset, int byteLength) {
		body.write(buffer, byteOffset, byteLength);
	}

	/** The last reply's body. */
	public String getText() {
		return new String(body.toByteArray(), StandardCharsets.UTF_8);
	}
}
