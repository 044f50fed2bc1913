package ValreTor;

/** MD5 over the JDK. */
public class Md5Hash extends HashAlgorithm
{
	public Md5Hash()
	{
		super("MD5", null);
	}
}
