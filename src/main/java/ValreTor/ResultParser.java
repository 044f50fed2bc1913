package ValreTor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs an HttpConnection and returns the reply's text (HttpRunner under the Bulk code's names): post sends a body (buildRequest the one set
 * with write), get reads. When the service answers with an error status, the error is thrown and
 * its reply text kept for errorRequest.
 */
public class ResultParser extends HttpRunner {

	private final ByteArrayOutputStream body = new ByteArrayOutputStream();
	private String error = "";

	@Override
	public void onData(int operationType, byte[] buffer, int offset, int length) {
		body.write(buffer, offset, length);
	}

	@Override
	public String getText() {
		return body.toString(StandardCharsets.UTF_8);
	}

	@Override
	public String post(HttpConnection connection) throws BulkException {
		return readResponse(connection);
	}

	public String buildRequest(HttpConnection connection) throws BulkException {
		return readResponse(connection);
	}

	@Override
	public String get(HttpConnection connection) throws BulkException {
		return readResponse(connection);
	}

	public String readString(HttpConnection connection) throws BulkException {
		return readResponse(connection);
	}

	public String readResponse(HttpConnection connection) throws BulkException {
		if (connection.getReplyText() != null) {
			return connection.getReplyText();
		}
		body.reset();
		connection.setListener(this);
		try {
			connection.execute();
		} catch (BulkException e) {
			error = body.toString(StandardCharsets.UTF_8);
			throw e;
		} finally {
			connection.close();
		}
		return body.toString(StandardCharsets.UTF_8);
	}

	/** The reply text of the last request the service refused. */
	public String errorRequest() {
		return error;
	}

	public void finish() {
		body.reset();
	}
}
