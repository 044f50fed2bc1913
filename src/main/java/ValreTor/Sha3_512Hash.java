package ValreTor;

/** SHA3-512 over the JDK. */
public class Sha3_512Hash extends HashAlgorithm
{
	public Sha3_512Hash()
	{
		super("SHA3-512", null);
	}
}
