package ValreTor;

/** A failure of a digest engine. */
public class HashException extends CryptoException
{
	public HashException(String message)
	{
		super(message);
	}
}
