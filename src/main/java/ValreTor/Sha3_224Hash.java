package ValreTor;

/** SHA3-224 over the JDK. */
public class Sha3_224Hash extends HashAlgorithm
{
	public Sha3_224Hash()
	{
		super("SHA3-224", null);
	}
}
