package ValreTor;

/** RIPEMD-160 over BouncyCastle. */
public class Ripemd160Hash extends HashAlgorithm
{
	public Ripemd160Hash()
	{
		super("RIPEMD160", CryptoProvider.BOUNCY_CASTLE);
	}
}
