package ValreTor;

/** MD4 over BouncyCastle (the JDK does not register it). */
public class Md4Hash extends HashAlgorithm
{
	public Md4Hash()
	{
		super("MD4", CryptoProvider.BOUNCY_CASTLE);
	}
}
