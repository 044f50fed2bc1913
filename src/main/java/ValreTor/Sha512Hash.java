package ValreTor;

/** SHA-512 over the JDK. */
public class Sha512Hash extends HashAlgorithm
{
	public Sha512Hash()
	{
		super("SHA-512", null);
	}
}
