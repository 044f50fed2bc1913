package ValreTor;

/** HMAC-SHA-384 over the JDK. */
public class HmacSha384 extends KeyedHashAlgorithm
{
	public HmacSha384()
	{
		super("HmacSHA384", null);
	}
}
