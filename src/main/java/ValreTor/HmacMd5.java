package ValreTor;

/** HMAC-MD5 over the JDK. */
public class HmacMd5 extends KeyedHashAlgorithm
{
	public HmacMd5()
	{
		super("HmacMD5", null);
	}
}
