package ValreTor;

/** HMAC-SHA-1 over the JDK. */
public class HmacSha1 extends KeyedHashAlgorithm
{
	public HmacSha1()
	{
		super("HmacSHA1", null);
	}
}
