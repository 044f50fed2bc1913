package ValreTor;

/** IDEA over BouncyCastle. */
public class IdeaCipher extends CipherBase
{
	public IdeaCipher()
	{
		super("IDEA", CryptoProvider.BOUNCY_CASTLE, 128, 64);
	}
}
