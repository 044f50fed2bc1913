package ValreTor;

import java.nio.charset.StandardCharsets;

/**
 * A command packet of the MySQL client/server protocol (without its 4-byte header): the command
 * code (an unsigned byte), then its arguments, read in order with the read methods (integers are
 * little-endian).
 */
public class CommandPacket {
	private final byte[] data;
	private int position = 1;

	public CommandPacket(byte[] data) {
		this.data = data;
	}

	public int getCommand() {
		return data[0] & 0xFF;
	}

	public long readInt(int bytes) {
		long value = 0;
		for (int i = 0; i < bytes; i++)
			value |= (data[position++] & 0xFFL) << (8 * i);
		return value;
	}

	public byte[] readBytes(int length) {
		byte[] bytes = java.util.Arrays.copyOfRange(data, position, position + length);
		position += length;
		return bytes;
	}

	/** A length-encoded integer: one byte below 0xFB, else 0xFC, 0xFD or 0xFE and 2, 3 or 8 bytes. */
	public long readLength() {
		int first = (int)readInt(1);
		return first < 0xFB ? first : readInt(first == 0xFC ? 2 : first == 0xFD ? 3 : 8);
	}

	public byte[] readRest() {
		return readBytes(data.length - position);
	}

	/** Text up to a NUL byte (taken) or to the end. */
	public String readText() {
		int end = position;
		while (end < data.length && data[end] != 0)
			end++;
		String text = new String(data, position, end - position, StandardCharsets.UTF_8);
		position = Math.min(end + 1, data.length);
		return text;
	}
}
