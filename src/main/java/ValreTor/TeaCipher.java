package ValreTor;

/** TEA over BouncyCastle. */
public class TeaCipher extends CipherBase
{
	public TeaCipher()
	{
		super("TEA", CryptoProvider.BOUNCY_CASTLE, 128, 64);
	}
}
