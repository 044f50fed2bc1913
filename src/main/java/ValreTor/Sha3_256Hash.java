package ValreTor;

/** SHA3-256 over the JDK. */
public class Sha3_256Hash extends HashAlgorithm
{
	public Sha3_256Hash()
	{
		super("SHA3-256", null);
	}
}
