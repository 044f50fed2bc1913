package ValreTor;

/** HMAC-SHA-512 over the JDK. */
public class HmacSha512 extends KeyedHashAlgorithm
{
	public HmacSha512()
	{
		super("HmacSHA512", null);
	}
}
