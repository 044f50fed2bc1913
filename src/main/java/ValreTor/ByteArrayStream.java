/*
 * Reads an in-memory byte array in order as a ByteSource, with a mark that a single reset can
 * return to. The position field holds the index of the last byte read, so the next byte is always
 * at position + 1.
 */
package ValreTor;

import java.io.IOException;

/**
 * A stream around an array of bytes.
 */
public class ByteArrayStream 
	extends ByteSource
{
	
	private static byte EMPTY[] = new byte[0];
	
	private byte buffer[];
	/**
	 * This starts at -1 so that the first read gets index 0. For example, after three reads of a
	 * 10-byte array it is 2, and available returns 7.
	 */
	private int position;
	private int count;
	private int markedPosition = -1;

	/**	
	 * Constructor for ByteArrayStream.
	 */
	public ByteArrayStream(byte bytes[]) 
	{
		super();
		position = -1;
		if (bytes != null) {
			buffer = bytes;
			count = bytes.length;
		}
		else {
			buffer = EMPTY;
			count = 0;
		}
	}
	
	@Override
	public void mark() 
		throws java.io.IOException 
	{
		markedPosition = position + 1;
	}
	
	@Override
	public void reset() 
		throws java.io.IOException
	{
		if (markedPosition > -1) {
			position = markedPosition - 1;
		}
		// The mark is cleared after every reset, so a second reset with no new mark leaves the
		// position where it is.
		markedPosition = -1;
	}
	
	@Override
	public void position(
		int newPosition) 
		throws IOException	
	{
		position = newPosition - 1;
	}

	@Override
	public int available() 
		throws java.io.IOException 
	{	
		return count - (position + 1);
	}
	
	@Override
	public boolean hasMore()
		throws java.io.IOException
	{
		return (position + 1) < count;
	}
	
	@Override
	public void skip(int numBytes)
		throws IOException
	{
		position += numBytes;
	}
	
	@Override
	public int read() 
		throws java.io.IOException
	{
		// Masking with 255 returns each byte as a value from 0 to 255 instead of a negative
		// number.
		return 255 & buffer[++position];
	}
	
	@Override
	public int readBytes(byte[] bytes, int offset, int len) 
		throws IOException
	{
		System.arraycopy(this.buffer, position + 1, bytes, offset, len);
		position += (len);
		return len;
	}
	
}
