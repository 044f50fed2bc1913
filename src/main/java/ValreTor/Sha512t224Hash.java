package ValreTor;

/** SHA-512/224 over the JDK. */
public class Sha512t224Hash extends HashAlgorithm
{
	public Sha512t224Hash()
	{
		super("SHA-512/224", null);
	}
}
