package ValreTor;

/** SHA-224 over the JDK. */
public class Sha224Hash extends HashAlgorithm
{
	public Sha224Hash()
	{
		super("SHA-224", null);
	}
}
