package ValreTor;

/** Transforms data into out (in place allowed); returns the number of bytes written. */
public interface BlockTransform
{
	int transform(byte[] in, int inOffset, int length, byte[] out, int outOffset) throws CryptographicException;
}
