package ValreTor;

/** SHA3-384 over the JDK. */
public class Sha3_384Hash extends HashAlgorithm
{
	public Sha3_384Hash()
	{
		super("SHA3-384", null);
	}
}
