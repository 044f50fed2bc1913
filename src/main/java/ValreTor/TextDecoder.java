package ValreTor;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Decodes bytes that arrive in chunks into characters for a BinaryDataListener. A multi-byte
 * character split between two chunks is kept until its last byte arrives.
 */
public class TextDecoder {

	private final CharsetDecoder decoder;
	private final BinaryDataListener listener;
	private ByteBuffer pending = ByteBuffer.allocate(0);

	public TextDecoder(String charset, BinaryDataListener listener) {
		this.decoder = Charset.forName(charset).newDecoder().onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		this.listener = listener;
	}

	public void decode(byte[] buffer, int offset, int length) throws Exception {
		ByteBuffer in = ByteBuffer.allocate(pending.remaining() + length);
		in.put(pending).put(buffer, offset, length).flip();
		CharBuffer out = CharBuffer.allocate((int) (in.remaining() * (double) decoder.maxCharsPerByte()) + 1);
		java.nio.charset.CoderResult result = decoder.decode(in, out, false);
		if (result.isError()) {
			result.throwException();
		}
		pending = in.slice();
		out.flip();
		if (out.hasRemaining()) {
			listener.onCharData(out.array(), 0, out.remaining());
		}
	}
}
