package ValreTor;

/** SHA-1 over the JDK. */
public class Sha1Hash extends HashAlgorithm
{
	public Sha1Hash()
	{
		super("SHA-1", null);
	}
}
