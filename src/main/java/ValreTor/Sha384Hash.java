package ValreTor;

/** SHA-384 over the JDK. */
public class Sha384Hash extends HashAlgorithm
{
	public Sha384Hash()
	{
		super("SHA-384", null);
	}
}
