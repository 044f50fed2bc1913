package ValreTor;

/** A failure inside a cipher, hash or signature, usually wrapping the JCA's own exception. */
public class CryptographicException extends CryptoException
{
	public CryptographicException(Throwable cause)
	{
		super(String.valueOf(cause.getMessage()));
		initCause(cause);
	}
}
