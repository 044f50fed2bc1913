package ValreTor;

/**
 * The error the crypto classes throw. Unchecked, since callers such as EcPrivateKeyLoader's
 * constructor throw it without declaring it.
 */
public class CryptoException extends RuntimeException
{
	public CryptoException(String message)
	{
		super(message);
	}

	public CryptoException(int code, String message)
	{
		super(message);
	}
}
