package ValreTor;

/** SHA-256 over the JDK. */
public class Sha256Hash extends HashAlgorithm
{
	public Sha256Hash()
	{
		super("SHA-256", null);
	}
}
