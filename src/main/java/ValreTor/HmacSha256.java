package ValreTor;

/** HMAC-SHA-256 over the JDK. */
public class HmacSha256 extends KeyedHashAlgorithm
{
	public HmacSha256()
	{
		super("HmacSHA256", null);
	}
}
