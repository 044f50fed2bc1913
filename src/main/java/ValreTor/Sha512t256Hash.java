package ValreTor;

/** SHA-512/256 over the JDK. */
public class Sha512t256Hash extends HashAlgorithm
{
	public Sha512t256Hash()
	{
		super("SHA-512/256", null);
	}
}
