package ValreTor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Keeps the bytes of a response and gives them back as UTF-8 text. */
public class ResponseBuffer {

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public void append(byte[] buffer, int offset, int length) {
		bytes.write(buffer, offset, length);
	}

	public String getText() throws JsonException {
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
