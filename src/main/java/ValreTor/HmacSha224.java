package ValreTor;

/** HMAC-SHA-224 over the JDK. */
public class HmacSha224 extends KeyedHashAlgorithm
{
	public HmacSha224()
	{
		super("HmacSHA224", null);
	}
}
