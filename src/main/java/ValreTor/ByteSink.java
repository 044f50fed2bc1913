/*
 * Accepts a run of bytes taken from an array by offset and length.
 */
package ValreTor;

public interface ByteSink
{
	void writeBytes(byte[] bytes, int offset, int length) throws Exception;
}
